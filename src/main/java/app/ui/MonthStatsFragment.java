/*
 * Draws a bar chart of monthly, quarterly or yearly totals, chosen by the section number.
 * newInstance stores the three data maps and two flags in static fields shared by every instance,
 * so each page draws the data of the last call. onCreateView builds the month and quarter label
 * lists, which are also the keys into the data maps. It then collects the years from the yearly
 * map and sets up a year spinner whose listener calls drawChart. drawChart styles the chart, turns
 * the section's values into bars and attaches a BarSelectListener.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.database.IntegerAxisFormatter;
import app.database.StringArrayAxisFormatter;
import app.itemcard.BarSelectListener;

public class MonthStatsFragment extends Fragment {



    /**
     * Keyed by year string; each value maps a quarter label such as "4 " + quarterName to a
     * numeric string.
     */
    static HashMap quarterlyData = new HashMap();
    /**
     * Keyed by year string; each value maps a localized month name to a numeric string.
     */
    static HashMap monthlyData = new HashMap();
    /**
     * Maps a year string to a numeric string; its keys also fill the years list.
     */
    static HashMap yearlyData = new HashMap();
    /**
     * Year keys of yearlyData. Both the spinner and the yearly chart read this list, so spinner
     * entries and yearly bars share one order.
     */
    ArrayList years = new ArrayList();
    public ArrayList months = new ArrayList();
    ArrayList quarters = new ArrayList();
    View rootView;

    /**
     * includeDetails goes to every BarSelectListener; showProducts picks the product-count label
     * over the price label.
     */
    static boolean includeDetails;
    static boolean showProducts;
    /**
     * Spinner position applied on each view creation; nothing in this class changes it.
     */
    static int selectedIndex = 0;


    public static MonthStatsFragment newInstance(int sectionNumber, HashMap monthly, HashMap quarterly, HashMap yearly, boolean detailed, boolean countmode) {
        MonthStatsFragment fragment = new MonthStatsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        monthlyData = monthly;
        yearlyData = yearly;
        quarterlyData = quarterly;
        includeDetails = detailed;
        showProducts = countmode;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_content_statistics_month, container, false);

        // Added December first, so bar 0 is December and bar 11 is January. The monthly maps must
        // use exactly these localized strings as keys, so they are read with the names
        // StatisticsActivity builds them from (R.string.January.., "N " + quarterName). The lists
        // are emptied first, since a kept instance creates its view again.
        months.clear();
        quarters.clear();
        months.add(0, getString(R.string.December));
        months.add(1, getString(R.string.November));
        months.add(2, getString(R.string.October));
        months.add(3, getString(R.string.September));
        months.add(4, getString(R.string.August));
        months.add(5, getString(R.string.July));
        months.add(6, getString(R.string.June));
        months.add(7, getString(R.string.May));
        months.add(8, getString(R.string.April));
        months.add(9, getString(R.string.March));
        months.add(10, getString(R.string.February));
        months.add(11, getString(R.string.January));

        quarters.add(0, "4 " + getString(R.string.quarterName));
        quarters.add(1, "3 " + getString(R.string.quarterName));
        quarters.add(2, "2 " + getString(R.string.quarterName));
        quarters.add(3, "1 " + getString(R.string.quarterName));
        int section = getArguments().getInt("section_number");
        Spinner yearSpinner = rootView.findViewById(R.id.spinnerYearSelect);

        // The contains check keeps years unique, because years is an instance list that is not
        // cleared when the view is created again.
        for (Map.Entry e : (Set<Map.Entry>) yearlyData.entrySet()) {
            String year = e.getKey().toString();
                if (!years.contains(year)) {
                    years.add(year);
                }

        }
        // Reverse natural order of strings, which for equal-length digit strings puts the largest
        // year first.
        Collections.sort(years, Collections.reverseOrder());
        setupYearSpinner(yearSpinner, section);
        return rootView;
    }
    protected void setupYearSpinner(final Spinner yearSpinner, final int section) {
        ArrayAdapter<String> yearSpinnerAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, years);
        yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearSpinnerAdapter);
        yearSpinner.setSelection(selectedIndex);
        // The spinner also reports its initial selection through this listener after layout, which
        // is how the first chart appears without a tap. Each later pick redraws the chart for the
        // chosen year string.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position,
                                       long id) {
                String selectedYear = (String) yearSpinner.getSelectedItem();
                MonthStatsFragment.this.drawChart(section, selectedYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }






    /**
     * The year selects the monthly or quarterly record. The yearly section ignores it for data but
     * still passes it to the select listener.
     */
    protected void drawChart(final int section, String selectedYear) {

        BarChart mChart = rootView.findViewById(R.id.chartSpentByMonth);



        ArrayList<BarEntry> values = new ArrayList<>();

        String label = null;
        String value;

        // The font is loaded from assets on every draw and shared by the x axis and the legend.
        Typeface mLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora.otf");
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setTypeface(mLight);
        //Sets label position (above or below the bars)
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);


        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);


        mChart.setDescription(null);
        // The left axis starts at zero so bars rise from the baseline, even though the axis itself
        // is hidden.
        mChart.getAxisLeft().setAxisMinimum(0f);
        mChart.getAxisLeft().setEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.getAxisRight().setEnabled(false);

        // With resolveRefs true, the color resource id lands in resourceId and getColor turns it
        // into a color value. So colorSecondaryVariant must point to a color resource rather than
        // hold a literal color.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorSecondaryVariant, typedValue, true);
        int textColorThemed = typedValue.resourceId;
        int textColorMapped = ContextCompat.getColor(getContext(), textColorThemed);

        mChart.getAxisLeft().setTextColor(textColorMapped);
        mChart.getXAxis().setTextColor(textColorMapped);



        Legend l = mChart.getLegend();
        l.setTypeface(mLight);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        l.setTextSize(12f);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setXOffset(0f);
        l.setTextColor(textColorMapped);

        // Dragging across the bars does not move the highlight, so selection only changes on taps.
        mChart.setHighlightPerDragEnabled(false);

        switch (section) {
            case (0):
                // Every name in months must be a key of this record holding a string that
                // Float.parseFloat accepts.
                HashMap monthlyRecord = (HashMap) monthlyData.get(selectedYear);
                int counter = 0;
                for (String month: (ArrayList<String>) months) {
                    value = (String) monthlyRecord.get(month);
                    // x is the position in months, so bar 0 is December; the color id is carried
                    // as the entry's data object.
                    values.add(new BarEntry(counter, Float.parseFloat(value), R.color.colorPrimaryDark));
                    counter++;
                }
                // The formatter gets the same list the bars were built from, so label order
                // matches bar order.
                mChart.getXAxis().setLabelCount(12);
                mChart.getXAxis().setValueFormatter(new StringArrayAxisFormatter(months));
                // The monthly listener gets no year list (null), while the quarterly and yearly
                // listeners get years.
                mChart.setOnChartValueSelectedListener(new BarSelectListener(selectedYear, getContext(), null, 3, includeDetails));
                if (showProducts)
                    label = getString(R.string.monthProductsLabel);
                else
                    label = getString(R.string.monthPricesLabel);
                break;
            case (1):
                // Same pattern for the four quarter labels, with the 4th quarter at bar 0.
                HashMap quarterlyRecord = (HashMap) quarterlyData.get(selectedYear);
                counter = 0;
                for (String quarter: (ArrayList<String>) quarters) {
                    value = (String) quarterlyRecord.get(quarter);
                    values.add(new BarEntry(counter, Float.parseFloat(value), R.color.colorPrimaryDark));
                    counter++;


                }
                mChart.getXAxis().setLabelCount(4);
                mChart.getXAxis().setValueFormatter(new StringArrayAxisFormatter(quarters));
                mChart.setOnChartValueSelectedListener(new BarSelectListener(selectedYear, getContext(), years, 2, includeDetails));
                if (showProducts)
                    label = getString(R.string.quarterProductsLabel);
                else
                    label = getString(R.string.quarterPricesLabel);
                break;
            case (2):
                // The yearly chart shows all years at once, so the year picker is hidden; this
                // repeats on every section 2 draw.
                Spinner yearSpinner = rootView.findViewById(R.id.spinnerYearSelect);
                yearSpinner.setVisibility(View.GONE);
                counter = 0;
                for (String year: (ArrayList<String>) years) {
                    value = (String) yearlyData.get(year);

                    values.add(new BarEntry(counter, Float.parseFloat(value), R.color.colorPrimaryDark));
                    counter++;
                }
                // One label per year, so the label count follows the data.
                mChart.getXAxis().setLabelCount(years.size());
                mChart.getXAxis().setValueFormatter(new StringArrayAxisFormatter(years));
                mChart.setOnChartValueSelectedListener(new BarSelectListener(selectedYear, getContext(), years, 1, includeDetails));
                if (showProducts)
                    label = getString(R.string.yearProductsLabel);
                else
                    label = getString(R.string.yearPricesLabel);
                break;
            default:
                // Unknown section: no new data, only refresh the existing chart
                mChart.getBarData().setValueTextColor(textColorMapped);
                mChart.invalidate();
                return;
        }



        BarDataSet set1;
        // label is always set by this point, because the default case returns before it.
        set1 = new BarDataSet(values, label);
        set1.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        set1.setDrawValues(true);
        set1.setValueTextSize(12f);
        set1.k0(0);
        set1.o0(0);
        // Only the yearly chart applies the typeface to the data set
        if (section == 2)
            set1.setValueTypeface(mLight);


        BarData data = new BarData(set1);
        data.setValueFormatter(new IntegerAxisFormatter());
        mChart.setData(data);
        // The text color is applied to the BarData after setData, so it reaches the data just
        // attached.
        mChart.getBarData().setValueTextColor(textColorMapped);

        mChart.invalidate();





    }

}
