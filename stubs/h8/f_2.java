// Local stand-in for the smarteist SliderViewAdapter (obfuscated names as called): a pager adapter whose pages
// are view holders made by b(...) and bound by a(...).
package h8;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class f_2 extends PagerAdapter {

    /** onBindViewHolder */
    public abstract void a(a_2 holder, int position);

    /** onCreateViewHolder */
    public abstract a_2 b(ViewGroup parent);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        a_2 holder = b(container);
        container.addView(holder.itemView);
        a(holder, position);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((a_2) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((a_2) object).itemView == view;
    }

    /** SliderViewAdapter.ViewHolder */
    public abstract static class a_2 {
        public final View itemView;

        public a_2(View itemView) {
            this.itemView = itemView;
        }
    }
}
