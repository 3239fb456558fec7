/*
 * Shows items in a new dialog on each showSpinerDialog call, with an optional search box that
 * refilters the list as the text changes. A tap reports the item and its index in the full items
 * list to the listener bound earlier, then dismisses the dialog.
 */
package chat.kdji.chatnightdate;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A dialog that lists the items to pick one, optionally under a search box that narrows the list
 * to the items containing the typed text. A pick closes it and is handed to the bound listener.
 */
public class CustomSpinnerDialog {

    private Activity activity;
    private ArrayList<String> items;
    private String title;
    private CustomSpinerItemClick onSpinerItemClick;

    public CustomSpinnerDialog(Activity activity, ArrayList<String> items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
    }

    /**
     * Bind this before the dialog is shown; with no listener a tap only closes it.
     */
    public void bindOnSpinerListener(CustomSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void showSpinerDialog(boolean searchable) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.customspinnerdialog);

        // The adapter gets a copy because filtering clears and refills it, which would otherwise
        // empty items itself.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(items));
        ListView list = dialog.findViewById(R.id.spinnerlist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                if (onSpinerItemClick != null) {
                    // The tapped position is within the filtered list, so indexOf maps it back:
                    // items A, B, C filtered by c show only C at 0, which is reported as 2. With
                    // duplicates the first match is reported.
                    onSpinerItemClick.onClick(item, items.indexOf(item));
                }
                dialog.dismiss();
            }
        });

        EditText search = dialog.findViewById(R.id.spinnersearch);
        search.setVisibility(searchable ? View.VISIBLE : View.GONE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides are lower-cased with Locale.ROOT, so matching ignores case the same
                // way in any device locale; an empty box matches every item and restores the full
                // list.
                String typed = s.toString().toLowerCase(Locale.ROOT);
                adapter.clear();
                for (String item : items) {
                    if (item.toLowerCase(Locale.ROOT).contains(typed)) {
                        adapter.add(item);
                    }
                }
            }
        });
        dialog.show();
    }
}
