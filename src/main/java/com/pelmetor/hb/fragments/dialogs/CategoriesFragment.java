/*
 * List pane that mirrors the data manager's categories. On a tap it makes that single category the
 * data manager's selection and tells the TabletActivity to switch to it. onCreateView registers
 * this fragment as the data manager's download callback and reads the current list. When a
 * download finishes, onCategoriesDownloaded re-reads the list on the UI thread and refreshes the
 * adapter, and onDestroyView unregisters the callback. The adapter reads the mCategories field on
 * every call, so assigning a new list is enough for it to see new data.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.BaseDeliveryAdapter;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.managers.DataManager;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends BaseFragment implements DataManager.CategoriesDownloadedCallBack {


    private CategoriesAdapter adapter;
    /**
     * Null until onCreateView. It is assigned before the adapter is created, and
     * onCategoriesDownloaded replaces it.
     */
    List<Category> mCategories = null;
    private CategorySelectedCallBack mCallback = null;
    private ListView categoriesView = null;

    public CategoriesFragment(){

    }

    /**
     * callback interface
     */
    public interface CategorySelectedCallBack {
        public void onCategorySelected(String id);
    }

    public interface SizeSelectedCallBack {
        public void sizeSelected(String size);
    }

    public CategoriesFragment(CategorySelectedCallBack callback){
        this.mCallback = callback;
    }

    @Override
    public void onCategoriesDownloaded() {

        // Swaps the list and notifies the adapter on the UI thread, where adapter changes must
        // happen. A fragment already detached has no activity and skips it.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCategories = ClientManager.getClientManager().getDataManager().getCategories();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {


        // Registered before the list is read below, so a download that completes after the read
        // still reaches this fragment.
        ClientManager.getClientManager().getDataManager().setCategoriesDownloadedCallBack(this);
        mCategories = ClientManager.getClientManager().getDataManager().getCategories();

        View view = inflater.inflate(
                R.layout.fragment_category, // resource
                container, // container
                false); // do not attach to container
        categoriesView = (ListView) view.findViewById(R.id.categories_list_view);

        // onCategoriesDownloaded uses this adapter field, so the refresh works on the adapter made
        // for the current view.
        adapter = new CategoriesAdapter(getActivity());

        categoriesView.setAdapter(adapter);



        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered in onCreateView; a closed pane no longer hears of downloads.
        ClientManager.getClientManager().getDataManager().removeCategoriesDownloadedCallBack();
    }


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
                view = LayoutInflater.from(getActivity()).inflate(R.layout.category_add_item, null);
            }
            // A listener is set on every bind because recycled rows change position; each one
            // captures the i of its own bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data manager gets a one-element list holding the tapped category. For
                    // example, tapping row 2 passes a list with just mCategories.get(2).
                    ArrayList<Category> selected = new ArrayList<Category>();

                    selected.add(mCategories.get(i));

                    // The host is cast to TabletActivity, so this pane must live in one.
                    ClientManager.getClientManager().getDataManager().setSelectedCategories(selected);
                    ((TabletActivity)getActivity()).switchCategory(selected);


                    // The tap is logged with the category name as the label.
                    EasyTracker.getTracker()
                            .trackEvent("Screen",
                                "CategorySeelected",
                                    mCategories.get(i).getName(),
                                    null);

                }
            });

            // Even positions get the shadowed background and odd ones the common one. This runs on
            // every bind because views are recycled.
            if (i % 2 == 0)
            {
                view.setBackgroundResource(R.drawable.category_add_item_shadowed);
            } else {
                view.setBackgroundResource(R.drawable.category_add_item_common);
            }

            TextView name = (TextView)view.findViewById(R.id.category_find_name);

            view.findViewById(R.id.button_map).setVisibility(View.GONE);
            view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            // Names longer than 21 characters show their first 20 characters followed by "...".
            if (mCategories.get(i).getName().length() > 21){
                name.setText(mCategories.get(i).getName().substring(0,20)+"...");
            } else {
                name.setText(mCategories.get(i).getName());
            }

            return view;
        }
    }
}
