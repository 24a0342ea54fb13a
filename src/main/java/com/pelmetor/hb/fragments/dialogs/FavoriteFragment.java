/*
 * Shows the user's favorite items from the data manager as a striped list, with a text shown when
 * the list is empty. setListContent re-reads the favorites into the items field and then refreshes
 * the adapter and the empty text on the UI thread. It runs once in onCreateView and again after
 * each delete. Tapping a row opens a MarkerDeascriptionDialog for that item, and the row's map
 * button deletes the item from favorites, shows a toast and reloads the list.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.pelmetor.hb.BaseDeliveryAdapter;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.TrackedActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment {


    CategoriesAdapter adapter;
    ListView itemsView;

    /**
     * setListContent replaces the whole list. The adapter reads this field on every call, so it
     * always sees the latest list.
     */
    List<Item> items = new ArrayList<Item>();




    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(
                        R.layout.fragment_favorite, // resource
                        container, // container
                        false); // do not attach to container
        // Stored before setListContent runs, because its UI-thread step finds the empty text
        // through fragmentView.
        fragmentView = view;
        itemsView = (ListView) fragmentView.findViewById(R.id.items_list_view);

        adapter = new CategoriesAdapter(getApplicationContext());

        itemsView.setAdapter(adapter);

        // Loads the list; the next step marks R.id.favorite as selected, found in the activity's
        // hierarchy rather than in this fragment's view.
        setListContent();

        ((TextView)findViewById(R.id.favorite)).setSelected(true);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void setListContent(){

        // items is replaced even when the activity is gone; in that case only the adapter and
        // empty-text refresh are skipped.
        items = ClientManager.getClientManager().getDataManager().getFavoriteItems();

       Activity act =  getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    adapter.notifyDataSetChanged();

                    // The empty text is visible only when there are no items, for example after
                    // the last favorite is deleted.
                    if (items.size() > 0) {
                        fragmentView.findViewById(R.id.empty_textView).setVisibility(View.GONE);

                    } else {
                        fragmentView.findViewById(R.id.empty_textView).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    protected class CategoriesAdapter extends BaseDeliveryAdapter {

        private Context mContext ;

        public CategoriesAdapter(Context context){
            mContext = context;
        }

        public void clear() {
            items.clear();
        }

        public int getCount() {
            return items.size();
        }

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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Recycled views are reused. The click listeners below are set again on every
                // bind, so they use this bind's position.
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fav_item, null);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getFragmentManager();
                    // The dialog gets the item at this position when the row is tapped, together
                    // with false. The Bundle set as its arguments is empty.
                    MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                            items.get(position),
                            false);
                    Bundle popupData = new Bundle();
                    dialog.setArguments(popupData);
                    dialog.show(fm, "Data added dialog");
                }
            });
            // Even positions get the shadowed background and odd ones the common one.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.restoran_item_shadowed);
            } else {
                view.setBackgroundResource(R.drawable.restoran_item_common);
            }
            TextView name = (TextView) view.findViewById(R.id.category_find_name);
            // Names longer than 21 characters show their first 20 characters plus "...". For
            // example, a 30-character name shows as 23 characters.
            if (items.get(position).getName().length() > 21) {
                name.setText(items.get(position).getName().substring(0, 20) + "...");
            } else {
                name.setText(items.get(position).getName());
            }

            view.findViewById(R.id.button_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes the item using the fragment's application context and shows a toast
                    // through the host, which must be a TrackedActivity. setListContent then
                    // reloads items from the data manager so the row disappears.
                    ClientManager.getClientManager().getDataManager().deleteFavoriteItem(
                            items.get(position),
                            FavoriteFragment.this.getApplicationContext()
                    );

                    ((TrackedActivity)getActivity()).showToast("Удалено из избранного");

                    setListContent();

                }
            });
            return view;
        }
    }

}
