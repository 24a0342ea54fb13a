/*
 * Dialog for picking several categories from the data manager's list and handing the picks to a
 * callback. Tapping a row passes it to addToSelected, which toggles it in mSelectedCategories, and
 * the row is recolored. The adapter reads the same two lists when it draws rows, so a recycled row
 * also shows whether it is picked. The select button delivers the picks, asks a TabletActivity to
 * switch category with an empty string on tablets, and then dismisses.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.BaseDeliveryAdapter;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;

import java.util.ArrayList;
import java.util.List;

public class CategoriesDialog extends BaseDialog {


    /**
     * Rows to show. Only the callback constructor fills it from the data manager, so with the
     * no-arg constructor it stays empty. The adapter's clear and addItem change this field
     * directly.
     */
    List<Category> mCategories = new ArrayList<Category>();
    /**
     * Picks in tap order. The select button passes this very list to the callback.
     */
    List<Category> mSelectedCategories = new ArrayList<Category>();
    private CategorySelectedCallBack mCallback = null;
    private ListView categoriesView = null;

    public CategoriesDialog(){

    }

    /**
     * callback interface
     */
    public interface CategorySelectedCallBack {
        public void onCategoriesSelected(List<Category> categories);
    }

    public interface SizeSelectedCallBack {
        public void sizeSelected(String size);
    }

    public CategoriesDialog(CategorySelectedCallBack callback){
        this.mCallback = callback;
        this.mCategories = ClientManager.getClientManager().getDataManager().getCategories();
    }



    /**
     * Toggles the category in the selection; returns true if it was added.
     */
    public boolean addToSelected(Category cat){
        // Matching is by id, not by reference, so a different object with the same id counts as
        // already picked. Example: with ids 3 and 7 picked, tapping 7 sets result to false and
        // calls remove for it, while tapping 9 appends it.
        boolean result = true;
        for (Category c: mSelectedCategories){
            if (c.getId().equals(cat.getId())){
                result=false;
            }
        }
        if (result == false ){
            mSelectedCategories.remove(cat);
        } else {
            mSelectedCategories.add(cat);
        }
        return  result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(
                        R.layout.dialog_categories, // resource
                        container, // container
                        false); // false for DialogFragment - no parent yet
        categoriesView = (ListView) view.findViewById(R.id.categories_list_view);

        // The adapter is an inner class and reads mCategories and mSelectedCategories from this
        // dialog, so it keeps no copy of its own.
        CategoriesAdapter adapter = new CategoriesAdapter(getActivity());

        categoriesView.setAdapter(adapter);

        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback receives the dialog's own selection list, not a copy. A dialog that
                // the system re-created with the no-arg constructor has none.
                if (mCallback != null) {
                    mCallback.onCategoriesSelected(mSelectedCategories);
                }

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchCategory("");
                }

                dismiss();
            }
        });


        categoriesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes mCategories, the same list the adapter draws from, so the
                // tapped row and the toggled category line up.
                boolean added = addToSelected(mCategories.get(i));

                if (added){
                    view.setBackgroundResource((R.drawable.category_add_item_selected));
                } else {
                    // A row that is no longer picked goes back to the striping getView uses: even
                    // positions shadowed, odd ones common. For example, row 4 becomes shadowed and
                    // row 5 common.
                    if (i%2 == 0)
                    {
                        view.setBackgroundResource(R.drawable.category_add_item_shadowed);
                    } else {
                        view.setBackgroundResource(R.drawable.category_add_item_common);
                    }
                }

                // Logged on every tap, whether the category was picked or unpicked.
                EasyTracker.getTracker()
                        .trackEvent("Screen",
                                "CategorySeelected",
                                mCategories.get(i).getName(),
                                null);
            }
        });


        return view;
    }



    /**
     * Binds mCategories to rows and marks picked rows. It has no list of its own.
     */
    protected class CategoriesAdapter extends BaseDeliveryAdapter {

        private Context mContext ;

        public CategoriesAdapter(Context context){
            mContext = context;
        }

        public void clear() {
            mCategories.clear();
        }

        public int getCount() {
            return mCategories.size();
        }

        public Category  getItem(int position) {
            return mCategories.get(position);
        }

        public String getId(int position) {
            return mCategories.get(position).getId();
        }

        public void addItem(Category item) {
            mCategories.add(item);
            notifyDataSetChanged();
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null)
            {
                // Recycled rows are reused; the background and text are set again below on every
                // bind.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.category_add_item, null);
            }

            if (i % 2 == 0)
            {
                view.setBackgroundResource(R.drawable.category_add_item_shadowed);
            } else {
                view.setBackgroundResource(R.drawable.category_add_item_common);
            }

            // Runs after the striping so that a picked row's background replaces the stripe.
            if (mSelectedCategories.contains(mCategories.get(i))){
                view.setBackgroundResource(R.drawable.category_add_item_selected);
            }

            TextView name = (TextView)view.findViewById(R.id.category_find_name);

            // The map button is hidden and the arrow shown on every row.
            view.findViewById(R.id.button_map).setVisibility(View.GONE);
            view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            // Names longer than 21 characters are cut to their first 20 plus "...". For example, a
            // 25-character name shows as 23 characters, while a 21-character name shows whole.
            if (mCategories.get(i).getName().length() > 21){
                name.setText(mCategories.get(i).getName().substring(0,20)+"...");
            } else {
                name.setText(mCategories.get(i).getName());
            }

            return view;
        }
    }
}
