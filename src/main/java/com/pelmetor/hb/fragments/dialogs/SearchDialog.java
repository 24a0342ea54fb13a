/*
 * Dialog that searches the data manager's items by name and lists the matches, letting the user
 * open an item's description or show it on the map. Every edit of the search field reruns the
 * search quietly. The gray search button runs the same search and also shows a toast when nothing
 * matches. setListContent replaces the items field and notifies the inner adapter, which reads
 * that field on each call. A row's map button stores the item with setItemForMap, opens
 * MapActivity on phones or switches the tablet activity to tab 1 and the "item" category, then
 * closes the dialog.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.pelmetor.hb.BaseDeliveryAdapter;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.activities.MapActivity;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.TrackedActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends BaseDialog {

    ListView itemsView;
    CategoriesAdapter adapter;
    EditText searchEdit = null;

    /**
     * Current matches, replaced as a whole by setListContent and read afresh by the adapter on
     * each call, so the adapter keeps no list of its own.
     */
    List<Item> items = new ArrayList<Item>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_search, container, false);

        searchEdit = ((EditText) view.findViewById(R.id.search_edit));
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every change with no toast, so the list follows the typing.
                setListContent(searchEdit.getText().toString(), false);

            }
        });

        view.findViewById(R.id.button_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismiss();
                    }
                });

        view.findViewById(R.id.gray_search_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An explicit search also shows a toast when the result is empty.
                        setListContent(searchEdit.getText().toString(), true);
                    }
                });
        // Items list
        itemsView = (ListView) view.findViewById(R.id.items_list_view_dialog);
        adapter = new CategoriesAdapter(getActivity()
                .getApplicationContext());
        itemsView.setAdapter(adapter);

        return view;
    }

    /**
     * Fetches the matches for itemName into items and shows a toast for an empty result only when
     * showToast is set. It then asks the adapter to redraw on the UI thread. The redraw is skipped
     * once the dialog has no activity.
     */
    private void setListContent(String itemName, final boolean showToast) {

        items = ClientManager.getClientManager().getDataManager()
                .getItemsByName(itemName);
        // Both sides of the non-short-circuit & are evaluated, and the cast needs the host to be a
        // TrackedActivity.
        if(items.size() == 0 & showToast) {
            ((TrackedActivity) getActivity())
                    .showToast("Не найдено результатов. Попробуйте еще.");
        }

        final Activity a = getActivity();
        if (a != null) {

            // runOnUiThread runs the block at once when already on the UI thread, as it is from
            // the text watcher.
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * List adapter over SearchDialog.items. Because it reads the outer field at each call, a list
     * swapped in by setListContent shows up after notifyDataSetChanged.
     */
    protected class CategoriesAdapter extends BaseDeliveryAdapter {

        private Context mContext;

        public CategoriesAdapter(Context c) {
            mContext = c;
        }

        /**
         * clear and addItem change whatever list items refers to at that moment.
         */
        public void clear() {

            items.clear();
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Item getItem(int position) {

            return items.get(position);
        }

        public String getId(int position) {

            return items.get(position).getId();
        }

        public void addItem(Item item) {

            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A row is inflated only when none is recycled; the listeners below are set on every
            // bind, so a reused row acts on its current position.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(SearchDialog.this.getActivity()
                                .getApplicationContext());
                convertView = inflater.inflate(
                        R.layout.category_add_item, null);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    FragmentManager fm = getFragmentManager();

                    MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                            items.get(position), false);
                    Bundle bundle = new Bundle();
                    dialog.setArguments(bundle);
                    dialog.show(fm, "Data added dialog");
                }
            });
            // Even positions get the plain background and odd ones the shadowed one, so the rows
            // alternate.
            if (position % 2 == 0) {
                convertView
                        .setBackgroundResource(R.drawable.restoran_item_common);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.restoran_item_shadowed);
            }

            TextView name = (TextView) convertView
                    .findViewById(R.id.category_find_name);

            // Names longer than 21 characters are cut to their first 20 plus "...", e.g. a
            // 25-character name shows as 23 characters, while a name of exactly 21 is shown whole.
            if (items.get(position).getName().length() > 21) {
                name.setText(items.get(position).getName().substring(0, 20)
                        + "...");
            } else {
                name.setText(items.get(position).getName());
            }

            convertView.findViewById(R.id.button_map).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Both branches store the item with setItemForMap first; that stored
                            // item is what OverMapFragment's checkIsFromDialog and loadItem read.
                            if (!ClientManager.getClientManager().isTablet()) {

                                final Intent intent = new Intent(getActivity(),
                                        MapActivity.class);

                                ClientManager.getClientManager()
                                        .getDataManager()
                                        .setItemForMap(items.get(position));

                                // MapActivity opens without a transition animation.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                startActivity(intent);
                            } else {
                                // On tablets the activity switches to tab 1 and receives the
                                // "item" tag, which OverMapFragment.selected handles by calling
                                // loadItem.
                                ClientManager.getClientManager()
                                        .getDataManager()
                                        .setItemForMap(items.get(position));
                                ((TabletActivity)getActivity()).switchTab(1);
                                ((TabletActivity)getActivity()).switchCategory("item");
                            }

                            // The dialog closes after either path.
                            dismiss();
                        }
                    });

            return convertView;
        }
    }

}
