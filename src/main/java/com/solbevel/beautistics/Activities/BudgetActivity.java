/*
 * Shows three budgets (monthly, quarterly and yearly), each as a start date, a spent/limit figure
 * and a progress bar, and colours each panel's border by how much of its limit is spent. onCreate
 * looks up the views, gives each panel a click listener carrying the same type number the database
 * calls use, fills the views once and shows a one-time help overlay. onResume asks BudgetHelper to
 * recalculate the stored budgets before filling the views again, so figures changed on other
 * screens appear on return. All reads go through the DatabaseHelper made in onCreate, which must
 * exist before updateBudgetViews runs.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.database.BudgetHelper;
import app.database.DateUtils;
import app.database.DatabaseHelper;
import app.drawer.BaseDrawerActivity;
import app.itemcard.BudgetClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class BudgetActivity extends BaseDrawerActivity {

    DatabaseHelper database;

    TextView monthStartedView;
    TextView quartStartedView;
    TextView yearStartedView;
    TextView monthSpentView;
    TextView quartSpentView;
    TextView yearSpentView;

    ProgressBar monthProgressBar;
    ProgressBar quartProgressBar;
    ProgressBar yearProgressBar;

    ConstraintLayout monthLayout;
    ConstraintLayout quartLayout;
    ConstraintLayout yearLayout;

    private FirebaseAnalytics analytics;

    /**
     * Rebuilds all three panels from the database on every call. Each block repeats the same steps
     * for its type. A budget that is not started shows zeros. Otherwise progress is the integer
     * percentage spent*100/limit, and that percentage picks the border colour.
     */
    private void updateBudgetViews() {
        monthLayout = findViewById(R.id.monthBudgetLayout);
        quartLayout = findViewById(R.id.quartBudgetLayout);
        yearLayout = findViewById(R.id.yearBudgetLayout);
        // Every border is reset to light blue first, because the not-started branch sets no
        // background. A budget that has since stopped would otherwise keep a warning colour from
        // an earlier call.
        monthLayout.setBackground(getDrawable(R.drawable.layout_border_budget_lightblue));
        quartLayout.setBackground(getDrawable(R.drawable.layout_border_budget_lightblue));
        yearLayout.setBackground(getDrawable(R.drawable.layout_border_budget_lightblue));

        // budget types: 1 = month, 2 = quarter, 3 = year; a limit of -1 or 0 means not started
        if (database.getBudgetLimit(1) == -1 || database.getBudgetLimit(1) == 0) {
            monthStartedView.setText(getString(R.string.budgetNotStarted));
            monthSpentView.setText("0/0");
            monthProgressBar.setProgress(0);
        } else {
            // The start time is stored as milliseconds and turned into text by DateUtils.
            String started = getString(R.string.budgetStarted) + "  " + DateUtils.formatMillisString(database.getBudgetStarted(1));
            monthStartedView.setText(started);
            int spent = database.getBudgetSpent(1);
            int limit = database.getBudgetLimit(1);
            int progress = 0;
            try {
                // Integer division truncates, so spent 45 of limit 60 gives 4500/60 = 75. The
                // result goes above 100 when spending exceeds the limit.
                progress = (spent * 100)/limit;
            } catch (ArithmeticException e) {
            }
            monthProgressBar.setProgress(progress);
            String spentText = spent + "/" + limit;
            monthSpentView.setText(spentText);
            // Thresholds are checked from the highest down. At 100 percent or more the border is
            // orchid. Otherwise, at or above the percentage held in the defaultBudgetLimit setting
            // it is salmon, and below that it is light blue. With that setting at "80", spent 50
            // of 60 gives 83 and salmon, and spent 70 of 60 gives 116 and orchid.
            if (progress >= 100) {
                monthLayout.setBackground(getDrawable(R.drawable.layout_border_budget_orchid));
            } else if (progress >= Integer.parseInt(database.getSetting("defaultBudgetLimit"))) {
                monthLayout.setBackground(getDrawable(R.drawable.layout_border_budget_salmon));
            } else {
                monthLayout.setBackground(getDrawable(R.drawable.layout_border_budget_lightblue));
            }
        }

        // Quarterly budget, type 2; same steps as the monthly block above.
        if (database.getBudgetLimit(2) == -1 || database.getBudgetLimit(2) == 0) {
            quartStartedView.setText(getString(R.string.budgetNotStarted));
            quartSpentView.setText("0/0");
            quartProgressBar.setProgress(0);
        } else {
            String started = getString(R.string.budgetStarted) + "  " + DateUtils.formatMillisString(database.getBudgetStarted(2));
            quartStartedView.setText(started);
            int spent = database.getBudgetSpent(2);
            int limit = database.getBudgetLimit(2);
            int progress = 0;
            try {
                progress = (spent * 100)/limit;
            } catch (ArithmeticException e) {
            }
            quartProgressBar.setProgress(progress);
            String spentText = spent + "/" + limit;
            quartSpentView.setText(spentText);
            if (progress >= 100) {
                quartLayout.setBackground(getDrawable(R.drawable.layout_border_budget_orchid));
            } else if (progress >= Integer.parseInt(database.getSetting("defaultBudgetLimit"))) {
                quartLayout.setBackground(getDrawable(R.drawable.layout_border_budget_salmon));
            } else {
                quartLayout.setBackground(getDrawable(R.drawable.layout_border_budget_lightblue));
            }
        }

        // Yearly budget, type 3; same steps as the monthly block above.
        if (database.getBudgetLimit(3) == -1 || database.getBudgetLimit(3) == 0) {
            yearStartedView.setText(getString(R.string.budgetNotStarted));
            yearSpentView.setText("0/0");
            yearProgressBar.setProgress(0);
        } else {
            String started = getString(R.string.budgetStarted) + "  " + DateUtils.formatMillisString(database.getBudgetStarted(3));
            yearStartedView.setText(started);
            int spent = database.getBudgetSpent(3);
            int limit = database.getBudgetLimit(3);
            int progress = 0;
            try {
                progress = (spent * 100)/limit;
            } catch (ArithmeticException e) {
            }
            yearProgressBar.setProgress(progress);
            String spentText = spent + "/" + limit;
            yearSpentView.setText(spentText);
            if (progress >= 100) {
                yearLayout.setBackground(getDrawable(R.drawable.layout_border_budget_orchid));
            } else if (progress >= Integer.parseInt(database.getSetting("defaultBudgetLimit"))) {
                yearLayout.setBackground(getDrawable(R.drawable.layout_border_budget_salmon));
            } else {
                yearLayout.setBackground(getDrawable(R.drawable.layout_border_budget_lightblue));
            }
        }
    }

    /**
     * Opens the list screen in place of the default back handling. Since super is not called, this
     * activity is not finished and stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);

        database = new DatabaseHelper(this);

        Typeface toolbarTypeface = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Kontora_bold.otf");

        database.getBudgets();

        monthStartedView = findViewById(R.id.budgetMonthStarted);
        quartStartedView = findViewById(R.id.budgetQuarterStarted);
        yearStartedView = findViewById(R.id.budgetYearStarted);
        monthSpentView = findViewById(R.id.budgetMonthSpent);
        quartSpentView = findViewById(R.id.budgetQuartSpent);
        yearSpentView = findViewById(R.id.budgetYearSpent);

        monthStartedView.setTypeface(regularTypeface);
        quartStartedView.setTypeface(regularTypeface);
        yearStartedView.setTypeface(regularTypeface);
        monthSpentView.setTypeface(regularTypeface);
        quartSpentView.setTypeface(regularTypeface);
        yearSpentView.setTypeface(regularTypeface);

        monthProgressBar = findViewById(R.id.progressBarMonthBudget);
        quartProgressBar = findViewById(R.id.progressBarQuartBudget);
        yearProgressBar = findViewById(R.id.progressBarYearBudget);

        monthLayout = findViewById(R.id.monthBudgetLayout);
        quartLayout = findViewById(R.id.quartBudgetLayout);
        yearLayout = findViewById(R.id.yearBudgetLayout);

        // The number given to each listener is the budget type used by updateBudgetViews: 1 month,
        // 2 quarter, 3 year.
        monthLayout.setOnClickListener(new BudgetClickListener(1, this));
        quartLayout.setOnClickListener(new BudgetClickListener(2, this));
        yearLayout.setOnClickListener(new BudgetClickListener(3, this));

        TextView month = findViewById(R.id.textView20);
        TextView quartal = findViewById(R.id.textView18);
        TextView year = findViewById(R.id.textView21);

        month.setTypeface(boldTypeface);
        quartal.setTypeface(boldTypeface);
        year.setTypeface(boldTypeface);

        // Needs the database, text views and progress bars assigned above; the layouts are looked
        // up again inside.
        updateBudgetViews();

        // Logs a select_content event naming this screen, in the same pattern the other screens
        // use.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("item_id", "Budget activity");
        params.putString("item_name", "Budget activity");
        params.putString("content_type", "activity_name");
        analytics.logEvent("select_content", params);

        // The showOnce key makes this help overlay appear only the first time. It closes on any
        // touch, and its text uses the regular font.
        new FancyShowCaseView.Builder(this)
                .showOnce("fancyListBudget")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View internalView) {
                        //noinspection ConstantConditions
                        ((TextView) internalView.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.budgetSlideDescription));
                        ((TextView) internalView.findViewById(R.id.tv_help_custom_view)).setTypeface(regularTypeface);
                    }
                })
                .closeOnTouch(true)
                .build()
                .show();

        // Builds the navigation drawer from the base class, titled with the budget string.
        setupDrawer(getString(R.string.budgetToolbar));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recalculates before redrawing so the panels show current figures. On first launch this
        // runs right after onCreate has already filled the views once.
        BudgetHelper.recalculateBudgets(this);
        updateBudgetViews();
    }
}
