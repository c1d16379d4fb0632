// Local stand-in for AppIntro 6 AppIntroFragment: a slide showing a title, an image and a description in the
// given colours and fonts.
package com.github.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

public class AppIntroFragment extends Fragment {

    public static AppIntroFragment createInstance(CharSequence title, CharSequence description, int imageDrawable,
                                                  int backgroundColorRes, int titleColorRes, int descriptionColorRes,
                                                  int titleTypefaceFontRes, int descriptionTypefaceFontRes) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("description", description);
        args.putInt("image", imageDrawable);
        args.putInt("background", backgroundColorRes);
        args.putInt("titleColor", titleColorRes);
        args.putInt("descriptionColor", descriptionColorRes);
        args.putInt("titleFont", titleTypefaceFontRes);
        args.putInt("descriptionFont", descriptionTypefaceFontRes);
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The slide is built in code with default sizes and no padding, unlike the library, which
        // inflates its own slide layout.
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        if (args.getInt("background") != 0) {
            root.setBackgroundColor(ContextCompat.getColor(requireContext(), args.getInt("background")));
        }
        root.addView(text(args.getCharSequence("title"), args.getInt("titleColor"), args.getInt("titleFont")));
        ImageView image = new ImageView(requireContext());
        if (args.getInt("image") != 0) {
            image.setImageResource(args.getInt("image"));
        }
        root.addView(image);
        root.addView(text(args.getCharSequence("description"), args.getInt("descriptionColor"), args.getInt("descriptionFont")));
        return root;
    }

    private TextView text(CharSequence value, int colorRes, int fontRes) {
        TextView view = new TextView(requireContext());
        view.setGravity(Gravity.CENTER);
        view.setText(value);
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(requireContext(), colorRes));
        }
        if (fontRes != 0) {
            view.setTypeface(ResourcesCompat.getFont(requireContext(), fontRes));
        }
        return view;
    }
}
