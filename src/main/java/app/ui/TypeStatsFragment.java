/*
 * Shows a pie chart of the largest subcategories within one category. newInstance puts the section
 * number and a map of category names to subcategory values into the arguments. onCreateView reads
 * them back, sorts the category names in reverse order and draws the category at the section's
 * index, hiding the chart when no category has that index. drawPieChart orders the category's
 * subcategories with sortByValue, looks up each name in the database and keeps the first five or
 * ten. A radio button switches between those two sizes.
 */
package app.ui;

import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.DatabaseHelper;
import app.database.IntegerAxisFormatter;
import app.itemcard.PieSelectListener;

public class TypeStatsFragment extends Fragment {
    /**
     * Static and replaced in each onCreateView; drawPieChart uses it for name lookups, so
     * onCreateView must run first.
     */
    static DatabaseHelper db;



    View rootView;
    ArrayList years = new ArrayList();
    public ArrayList list = new ArrayList();
    static HashMap quarterlyMap = new HashMap();
    static HashMap monthlyMap = new HashMap();
    static HashMap yearlyMap = new HashMap();
    HashMap categoryData;

    static int selectedIndex = 0;
    /**
     * Instance list; the contains check in onCreateView keeps the names unique when the view is
     * created again.
     */
    ArrayList categoryNames = new ArrayList();


    /**
     * data maps a category name to a map of subcategory id to Integer. It is kept in the arguments,
     * so it is still there when the system recreates the fragment.
     */
    public static TypeStatsFragment newInstance(int sectionNumber, HashMap data) {
        TypeStatsFragment fragment = new TypeStatsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }
    private void clearChart(PieChart chart) {

        // A NullPointerException here is swallowed, so clear and invalidate below still run.
        try {PieData data = (PieData) chart.getData();
            data.clearValues();


        } catch (NullPointerException npe) {

        }
        chart.clear();
        chart.invalidate();
    }



    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_statistics_types, container, false);
        db = new DatabaseHelper(getContext());
        final int section = getArguments().getInt("section_number");
        categoryData = (HashMap) getArguments().getSerializable("data");

        for (Map.Entry e : (Set<Map.Entry>) categoryData.entrySet()) {
            String categoryName = e.getKey().toString();

            if (!categoryNames.contains(categoryName)) {
                categoryNames.add(categoryName);
            }
        }
        // Reverse string order decides which category a section index shows. For example, names b,
        // c, a become c, b, a, and section 0 shows c.
        Collections.sort(categoryNames, Collections.reverseOrder());
        try {
            // The first draw always uses five slices, whatever state the buttons start in.
            drawPieChart((String) categoryNames.get(section), true);
        } catch (IndexOutOfBoundsException exception) {
            clearChart(rootView.findViewById(R.id.chartCategories));
            rootView.findViewById(R.id.chartCategories).setVisibility(View.GONE);
            rootView.findViewById(R.id.radioGroup).setVisibility(View.GONE);
        }
        RadioButton fiveTypesButton = rootView.findViewById(R.id.radioButton5types);
        Typeface mLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora.otf");
        fiveTypesButton.setTypeface(mLight);

        RadioButton tenTypesButton = rootView.findViewById(R.id.radioButton10types);
        tenTypesButton.setTypeface(mLight);

        // Only the five-slice button has a listener: checking it draws five slices and unchecking
        // it draws ten.
        fiveTypesButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                    drawPieChart((String) categoryNames.get(section), true);
                else
                    drawPieChart((String) categoryNames.get(section), false);

            }

        });




        return rootView;
    }

    /**
     * topFive sets a limit of 5 slices; otherwise the limit is 10.
     */
    protected void drawPieChart(String categoryName, boolean topFive) {

        PieChart mChart = rootView.findViewById(R.id.chartCategories);

        ArrayList<PieEntry> values = new ArrayList<>();

        String subcategoryId;
        String subcategoryName;
        int value;
        int counter = 0;
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorSecondaryVariant, typedValue, true);
        int textColorThemed = typedValue.resourceId;
        int textColorMapped = ContextCompat.getColor(getContext(), textColorThemed);

        Typeface mLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora.otf");
        mChart.setDescription(null);
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setEntryLabelTypeface(mLight);


        Legend e = mChart.getLegend();


        e.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        e.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        e.setOrientation(Legend.LegendOrientation.VERTICAL);


        e.setDrawInside(false);
        e.setXEntrySpace(0f);
        e.setYEntrySpace(0f);
        e.setXOffset(0f);

        e.setTypeface(mLight);
        e.setTextColor(textColorMapped);

        // Subcategory id to Integer for this category; the values must be Integers, since
        // sortByValue and the cast below unbox them.
        HashMap items = (HashMap) categoryData.get(categoryName);
        ArrayList<String> subcategoryIds = new ArrayList<>();
        counter = 0;
        // Entries arrive largest value first, so the break keeps the top 5 or 10. A subcategory
        // whose lookup finds no row (CursorIndexOutOfBoundsException) is skipped and does not
        // count toward the limit.
        for (Map.Entry entry : (Set<Map.Entry>) sortByValue(items).entrySet()) {
            subcategoryId = entry.getKey().toString();
            try {
                subcategoryName = (String) db.getSubcategory(subcategoryId).get("subcategory_name");
                value = (Integer) entry.getValue();
                // subcategoryIds stays parallel to values, so the select listener can map a slice
                // index back to its subcategory id.
                subcategoryIds.add(subcategoryId);
                values.add(new PieEntry(value, subcategoryName));
                // counter counts only slices actually added, because a failed lookup jumps past
                // this block.
                if (topFive) {
                        counter++;
                        if (counter == 5) {break;}
                }
                else {
                    counter++;
                    if (counter == 10) {
                        break;
                    }
                }
            } catch (CursorIndexOutOfBoundsException sql) {continue;}
        }



        PieDataSet dataSet = new PieDataSet(values, "");

        // Slice i takes the i-th color of this list, and slices come in descending value order, so
        // the largest slice is wheel_1.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getContext().getColor(R.color.wheel_1));
        colors.add(getContext().getColor(R.color.wheel_2));
        colors.add(getContext().getColor(R.color.wheel_3));
        colors.add(getContext().getColor(R.color.wheel_4));
        colors.add(getContext().getColor(R.color.wheel_5));
        colors.add(getContext().getColor(R.color.wheel_6));
        colors.add(getContext().getColor(R.color.wheel_7));
        colors.add(getContext().getColor(R.color.wheel_8));
        colors.add(getContext().getColor(R.color.wheel_9));
        colors.add(getContext().getColor(R.color.wheel_10));
        colors.add(getContext().getColor(R.color.DarkGray));


        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);

        data.setValueFormatter(new IntegerAxisFormatter());
        data.setValueTextSize(12f);
        data.setValueTypeface(mLight);
        mChart.setData(data);
        // Names are not drawn on the slices; the legend styled above lists them.
        mChart.setDrawEntryLabels(false);
        mChart.setHoleColor(getContext().getColor(R.color.fui_transparent));


        // The listener gets the category name and the id list that parallels the slices.
        mChart.setOnChartValueSelectedListener(new PieSelectListener(categoryName, getContext(), subcategoryIds));


        mChart.invalidate();



    }
    /**
     * Returns the entries ordered by value, largest first, with ties ordered by key in reverse
     * string order. Values and keys are each sorted descending; each value then takes, and
     * removes, the first remaining key that holds it, so no key is used twice. Example: {a=3, b=5,
     * c=3} gives values [5, 3, 3] and keys [c, b, a], so the result is b=5, c=3, a=3. The work
     * grows with the square of the size.
     */
    @SuppressWarnings("unchecked")
    public LinkedHashMap sortByValue(HashMap map) {
        // Create a list from elements of HashMap
        List<String> keys = new ArrayList(map.keySet());
        List<Integer> values = new ArrayList(map.values());

        // Sort the list
        Collections.sort(values, Collections.reverseOrder());
        Collections.sort(keys, Collections.reverseOrder());

        LinkedHashMap sorted = new LinkedHashMap();

        for (int num: values) {
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();

                // equals on the boxed num compares by value, so equal values match whichever
                // remaining key comes first.
                if (map.get(key).equals(num)) {
                    it.remove();

                    sorted.put(key, num);
                    break;
                }
            }
        }
        return sorted;
    }


}
