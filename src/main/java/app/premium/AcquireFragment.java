/*
 * Shows a premium purchase dialog: a static grid of feature descriptions plus a product list
 * loaded from RevenueCat. onCreateView wires the views and calls refresh, which shows the spinner,
 * makes a fresh PremiumAdapter and empty list, and requests offerings. On success the callback
 * fills the list from the "default-offering" packages, builds a ViewFactory, attaches the adapter
 * and hides the spinner; on error it shows a one-button dialog. Back press and the toolbar arrow
 * both finish the hosting activity instead of only closing the dialog.
 */
package app.premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevel.beautistics.R;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.adapters.PremiumListAdapter;
import app.billing.ProductItem;
import app.billing.ViewFactory;
import app.database.SingleButtonDialog;

public class AcquireFragment extends DialogFragment {
    private RecyclerView productList;
    private View loadingView;
    private TextView errorView;
    /**
     * Replaced on every load; the callback reads this field, so it binds whichever adapter is
     * current when offerings arrive.
     */
    private PremiumAdapter adapter;

    /**
     * purchaseList is filled asynchronously: nothing is added until RevenueCat calls back, and
     * that same list is then handed to the adapter.
     */
    private void loadOfferings(final List purchaseList) {
        Purchases purchases = Purchases.getSharedInstance();
        purchases.getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                // Stays null when there is no "default-offering", so the factory receives null
                // while the adapter gets an empty list.
                List<Package> inApPurchases = null;

                if (offerings.get("default-offering") != null)
                {
                    Offering offering = offerings.get("default-offering");

                    inApPurchases = Objects.requireNonNull(offering).getAvailablePackages();
                    // One ProductItem per available package, in the offering's package order.
                    for (Package pack : inApPurchases) {
                        StoreProduct product = pack.getProduct();
                        purchaseList.add(new ProductItem(product, 1));
                    }
                }

                // The factory must be set before items are shown, because PremiumAdapter creates
                // and binds every view holder only through it.
                final ViewFactory factory
                    = createViewFactory(adapter, inApPurchases, requireActivity());
                adapter.setViewFactory(factory);

                // List setup happens only while no adapter is attached, so decorations do not pile
                // up across refreshes; a later load swaps its fresh adapter in.
                if (productList.getAdapter() == null) {
                    productList.setAdapter(adapter);
                    // This one-column vertical grid replaces the LinearLayoutManager set in
                    // onCreateView.
                    GridLayoutManager layout = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL,false);
                    final GridSpacingDecoration gridItemDecoration = new GridSpacingDecoration(adapter, 8, 1);
                    productList.addItemDecoration(gridItemDecoration);
                    productList.setLayoutManager(layout);
                } else {
                    productList.setAdapter(adapter);
                }

                adapter.setItems(purchaseList);
                setLoading(false);
            }

            @Override
            public void onError(PurchasesError error) {
                SingleButtonDialog dialog = new SingleButtonDialog(requireActivity(),
                        requireContext().getString(R.string.cannot_connect_google),
                        requireContext().getString(R.string.ok));
                // OK only dismisses the dialog; no new request is started.
                dialog.setMainButtonListener((view)-> dialog.dialog.dismiss());
                dialog.show();
            }
        });
    }

    /**
     * Entry point for every load: show the spinner first, then start a new adapter and request.
     */
    private void refresh() {
        setLoading(true);
        initAndLoad();
    }

    private void initAndLoad() {
        // Loading is skipped when the fragment is detached or its activity is finishing; the
        // success callback calls requireActivity, which throws without one.
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        final List purchases = new ArrayList();
        adapter = new PremiumAdapter();
        loadOfferings(purchases);
    }

    /**
     * Exactly one of the product list and the loading view is visible at a time.
     */
    private void setLoading(boolean loading) {
        productList.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Protected so subclasses can return their own ViewFactory for the adapter.
     */
    protected ViewFactory createViewFactory(PremiumAdapter premiumAdapter, List inAppPurchases, Activity activity) {
        return new ViewFactory(premiumAdapter, inAppPurchases, activity);
    }

    /**
     * Reloads only once onCreateView has set productList; before that, onCreateView starts the
     * first load itself.
     */
    public void onAttachContext(Context context) {
            if (productList != null) {
                refresh();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.acquire_fragment, viewGroup, false);

        errorView = view.findViewById(R.id.error_textview);
        productList = view.findViewById(R.id.list);
        loadingView = view.findViewById(R.id.screen_wait);

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora_thin.otf"));
        toolbarTitle.setText(getString(R.string.billingTitle));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the whole activity, not just this dialog.
                getActivity().finish();
            }
        });

        RecyclerView.LayoutManager layout;
        layout = new LinearLayoutManager(getContext());
        productList.setLayoutManager(layout);

        // Each of the three lists below gets seven entries in the same feature order, from the
        // no-limit feature to the calendar.
        ArrayList<String> text = new ArrayList<String>();
        text.add(getContext().getString(R.string.premiumNoLimit));
        text.add(getContext().getString(R.string.premiumPPText));
        text.add(getContext().getString(R.string.premiumBackup));
        text.add(getContext().getString(R.string.premiumTerms));
        text.add(getContext().getString(R.string.premiumBudget));
        text.add(getContext().getString(R.string.premiumStat));
        text.add(getContext().getString(R.string.calendarBilling));

        ArrayList<Drawable> image = new ArrayList<Drawable>();
        image.add(getContext().getDrawable(R.drawable.ic_icons8_foundation_makeup));
        image.add(getContext().getDrawable(R.drawable.ic_lipstick_makeup_svgrepo_com));
        image.add(getContext().getDrawable(R.drawable.ic_icons8_copy_100));
        image.add(getContext().getDrawable(R.drawable.ic_icons8_notification_100));
        image.add(getContext().getDrawable(R.drawable.ic_icons8_purse_front_view_100));
        image.add(getContext().getDrawable(R.drawable.ic_icons8_statistics_100));
        image.add(getContext().getDrawable(R.drawable.ic_icons8_calendar_100));

        ArrayList<String> headers = new ArrayList<String>();
        headers.add(getContext().getString(R.string.premiumNoLimitTitle));
        headers.add(getContext().getString(R.string.projectPanTitle));
        headers.add(getContext().getString(R.string.premiumBackupTitle));
        headers.add(getContext().getString(R.string.premiumTermsTitle));
        headers.add(getContext().getString(R.string.premiumBudgetTitle));
        headers.add(getContext().getString(R.string.premiumStatTitle));
        headers.add(getContext().getString(R.string.calendarBillingTitle));

        // This local adapter feeds only the static feature grid and is separate from the product
        // adapter field.
        final PremiumListAdapter adapter = new PremiumListAdapter(getActivity(), text, image, headers);
        GridView gridView = view.findViewById(R.id.premiumList);
        gridView.setAdapter(adapter);

        // Starts the first load before the view is returned, so the spinner shows from the start.
        refresh();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A custom Dialog so that the back key finishes the hosting activity instead of just
        // dismissing the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed(){
                getActivity().finish();
            }
        };
    }
}
