/*
 * Binds a list of DetailRow items to a RecyclerView, each row showing the item's name, value and
 * unit in three text views. onCreateViewHolder inflates adapter_fields and stores its three
 * TextViews in a FieldViewHolder, and onBindViewHolder casts to that holder and fills it. One
 * typeface, loaded once in the constructor, is applied to every text view.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevel.beautistics.R;

import java.util.ArrayList;

import app.model.DetailRow;

public class FieldsAdapter extends RecyclerView.Adapter {
    ArrayList items;
    Context context;
    Typeface typeface;

    public FieldsAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
        // Loaded once per adapter and shared by every bound row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FieldViewHolder instances.
        bindFields((FieldViewHolder) holder, position);
    }

    public void bindFields(FieldViewHolder holder, int position) {
        holder.nameView.setText(((DetailRow) items.get(position)).getName());
        holder.valueView.setText(((DetailRow) items.get(position)).getValue());
        holder.unitView.setText(((DetailRow) items.get(position)).getUnit());

        holder.nameView.setTypeface(typeface);
        holder.valueView.setTypeface(typeface);
        holder.unitView.setTypeface(typeface);
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FieldViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies layout parameters.
        View viewItem = inflater.inflate(R.layout.adapter_fields, parent, false);

        holder = new FieldViewHolder(viewItem);

        return holder;
    }

    /**
     * Caches the three view lookups so binding does not search the row each time.
     */
    protected static class FieldViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView valueView;
        protected TextView unitView;

        public FieldViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.fieldNameView);
            valueView = itemView.findViewById(R.id.fieldValueView);
            unitView = itemView.findViewById(R.id.fieldUnitView);
        }
    }
}
