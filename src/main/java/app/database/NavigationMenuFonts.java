/*
 * Re-titles every item of a NavigationView menu, plus one level of submenu items, with the Kontora
 * font from assets by wrapping each title in a span over its full length.
 */
package app.database;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.google.android.material.navigation.NavigationView;

public abstract class NavigationMenuFonts {
    private static void applyFontToItem(Context context, MenuItem item) {
        // The font file is loaded from assets anew for each item titled.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        // SPAN_INCLUSIVE_INCLUSIVE also covers text later inserted at either end of the title.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    public static void applyFontToMenu(Context context, NavigationView mNavigationView) {
        Menu mMenu = mNavigationView.getMenu();
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem mi = mMenu.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            // Submenu items are styled before their parent item; deeper nesting is not visited.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToItem(context, subMenuItem);
                }
            }
            applyFontToItem(context, mi);
        }
    }
}
