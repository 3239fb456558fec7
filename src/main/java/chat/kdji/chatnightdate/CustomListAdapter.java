/*
 * Feeds a ListView from a list of names, inflating customlistitem rows or reusing recycled ones,
 * with an optional parallel marks list deciding for each row whether its mark shows.
 */
package chat.kdji.chatnightdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * User names, each with a mark where marks holds 1 at its position: a private message from that
 * user that has not been opened yet.
 */
public class CustomListAdapter extends BaseAdapter {

    private Context mctx;
    private ArrayList<String> names;
    private ArrayList<Integer> marks;

    public CustomListAdapter(Context c, ArrayList<String> names) {
        // Without marks no row is ever marked.
        this(c, names, null);
    }

    public CustomListAdapter(Context c, ArrayList<String> names, ArrayList<Integer> marks) {
        mctx = c;
        this.names = names;
        this.marks = marks;
    }

    @Override
    public int getCount() {
        // The count follows names only, so marks, when given, needs an entry at every position or
        // getView fails.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mctx).inflate(R.layout.customlistitem, parent, false);
        }
        ((TextView) v.findViewById(R.id.listitemname)).setText(names.get(position));
        boolean marked = marks != null && marks.get(position) == 1;
        // The mark is set on every call, which also clears a mark left on a recycled row;
        // INVISIBLE keeps its space so the names stay aligned.
        v.findViewById(R.id.listitemmark).setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
        return v;
    }
}
