/*
 * Collects a name, start date and note for a new list, requires only the name, and hands all three
 * to SelectPPListItemsActivity as intent extras.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.R;

public class AddOrUpdatePPListActivity extends AppCompatActivity {
    private int requestCode = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pplist);
    }

    /**
     * Errors are cleared first so a corrected form does not keep an old message. An empty name
     * stops here with an error. The date is passed on as typed, even when empty.
     */
    public void proceed(View view) {
        String name = ((EditText) findViewById(R.id.listAddNameText)).getText().toString();

        TextInputLayout nameLayout = findViewById(R.id.itemAddListTextLayout);
        TextInputLayout dateLayout = findViewById(R.id.listAddStartDateTextLayout);

        nameLayout.setError(null);
        dateLayout.setError(null);

        String date = ((EditText) findViewById(R.id.listAddStartDateText)).getText().toString();
        if (name.isEmpty()) {
            nameLayout.setError(getString(R.string.itemNotContainsName));
        } else {
            Intent intent = new Intent(this, SelectPPListItemsActivity.class);
            EditText noteText = findViewById(R.id.listNoteView);

            intent.putExtra("name", name);
            intent.putExtra("date", date);
            intent.putExtra("note", noteText.getText().toString());
            // The next screen is started for a result with request code 15. Nothing here reacts to
            // the result it returns.
            startActivityForResult(intent, requestCode);
        }
    }
}
