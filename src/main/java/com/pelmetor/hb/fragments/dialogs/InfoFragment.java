/*
 * Menu screen of info entries; each entry is a TextView that opens its own screen. Every entry
 * except contact us builds a new fragment and hands it to the host's switchFragment. The host is
 * cast to TabletActivity when the client manager reports a tablet and to BaseActivity otherwise,
 * so the host must match that check. Contact us opens a ContactUsDialog made with the no-arg
 * constructor, so its item name is "none". For town ids 2, 3 and 4, three layout lines are hidden.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.pelmetor.hb.Conf;
import com.pelmetor.hb.activities.BaseActivity;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;

public class InfoFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        View view =  inflater.inflate(R.layout.fragment_info,
                container,
                false);

        TextView valuty = (TextView)view.findViewById(R.id.valuty);

        valuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh fragment; no instance is kept between taps.
                ValutyFragment frag = new ValutyFragment();

                // The same tablet or phone dispatch repeats for each entry below. A wrong host
                // type for the reported device kind fails with a ClassCastException.
                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }

            }
        });


        // Each entry below follows the same pattern and differs only in the fragment class it
        // creates.
        TextView wether = (TextView)view.findViewById(R.id.wether);
        wether.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WetherFragment frag = new WetherFragment();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }


            }
        });

        // Opens ServicesFragment through the shared dispatch.
        TextView phones = (TextView)view.findViewById(R.id.phones);
        phones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServicesFragment frag = new ServicesFragment();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }

            }
        });

        TextView extra = (TextView)view.findViewById(R.id.extra);
        extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens ExtraServices, which is used here as a fragment like the others.
                ExtraServices frag = new ExtraServices();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }


            }
        });

        TextView taxy = (TextView)view.findViewById(R.id.taxy);
        taxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TaxyFragment frag = new TaxyFragment();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }


            }
        });

        TextView small = (TextView)view.findViewById(R.id.small);
        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens ShortFragment through the shared dispatch.
                ShortFragment frag = new ShortFragment();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }


            }
        });


        TextView full = (TextView)view.findViewById(R.id.full);
        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens FullDeascFragment through the shared dispatch.
                FullDeascFragment frag = new FullDeascFragment();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }


            }
        });



        TextView tea = (TextView)view.findViewById(R.id.tea);
        tea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TeaFragment frag = new TeaFragment();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }


            }
        });

        TextView watt = (TextView)view.findViewById(R.id.watt);
        watt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The last entry that switches fragments; contact us below opens a dialog instead.
                WattFragment frag = new WattFragment();

                if (ClientManager.getClientManager().isTablet()){
                    ((TabletActivity)getActivity()).switchFragment(frag);
                } else {
                    ((BaseActivity)getActivity()).switchFragment(frag);
                }


            }
        });

        TextView contact_us = (TextView)view.findViewById(R.id.contact_us);
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Shown through this fragment's FragmentManager with the tag "Data added dialog",
                // the same tag FavoriteFragment uses. The arguments Bundle is empty.
                FragmentManager fm = getFragmentManager();
                ContactUsDialog dialog = new ContactUsDialog();
                Bundle popupData = new Bundle();
                dialog.setArguments(popupData);
                dialog.show(fm, "Data added dialog");



            }
        });


        // Only town ids 2, 3 and 4 hide the lines; any other id keeps all of them.
        if (Conf.townId == 2 ||
                Conf.townId == 3 ||
                Conf.townId == 4){
            // GONE rather than INVISIBLE, so the hidden lines take no space in the layout.
            view.findViewById(R.id.second_line).setVisibility(View.GONE);
            view.findViewById(R.id.third_line).setVisibility(View.GONE);
            view.findViewById(R.id.four_line).setVisibility(View.GONE);
            
        }

        return view;
    }
}
