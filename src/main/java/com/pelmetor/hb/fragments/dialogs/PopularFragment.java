/*
 * Shows a fixed screen of six banners, each tied to a place built in code, and opens a description
 * dialog for that place when its banner is tapped. The places are rebuilt on every onCreateView
 * from string literals for name, address and coordinates, with descriptions read from string
 * resources. This fragment keeps them as local objects and does not pass them to the data manager,
 * so they exist only for its banner listeners.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.pelmetor.he2.R;

import com.pelmetor.hb.DOM.Item;

public class PopularFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container,
                false);
        // fragmentView keeps the inflated view for BaseFragment and is what onCreateView returns.
        this.fragmentView = view;

        // Each item's description is a string resource.
        final Item item1 = new Item();
        // Only this place sets a phone number; the other five leave it unset on their Item.
        item1.setAddress("ul. Miłosza 2, Białystok, Polska");
        item1.setName("Galereya Byala");
        // Coordinates are held as dot-decimal strings, the same text form OverMapFragment turns
        // into Floats after replacing commas.
        item1.setLat("53.123625");
        item1.setLong("23.178577");
        item1.setPhone("tel.: 085 / 74 73 600");
        item1.setDescription(getResources()
                        .getString(R.string.realdesc));

        final Item item2 = new Item();
        item2.setAddress("ul. Szosa Knyszyńska 17");
        item2.setName("Fasty");
        item2.setLat("53.164269");
        item2.setLong("23.069572");
        item2.setDescription(getResources().getString(
                R.string.fastydesc));

        final Item item3 = new Item();
        item3.setAddress("Produkcyjna, 84");
        item3.setName("Aushan");
        item3.setLat("53.159445");
        item3.setLong("23.096673");
        item3.setDescription(getResources().getString(
                R.string.ashandesc));
        
        final Item item4 = new Item();
        item4.setAddress("1000-lecia Państwa Polskiego 8");
        item4.setName("NEONET");
        item4.setLat("53.149833");
        item4.setLong("23.156755");
        item4.setDescription(getResources()
                .getString(R.string.neonetdesc));
        
        final Item item5 = new Item();
        item5.setAddress(" Generała Władysława Andersa 38");
        item5.setName("KVADRAT");
        item5.setLat("53.152458");
        item5.setLong("23.168854");
        item5.setDescription(getResources()
                .getString(R.string.jtsdesc));
        
        final Item item6= new Item();
        item6.setAddress("ul. Spokojna, 2");
        item6.setName("GUMAR");
        item6.setLat("53.130745");
        item6.setLong("23.125432");
        item6.setDescription(getResources()
                .getString(R.string.gumardesc));

        // Each banner id is paired with the place of the same number, banner1 with item1 up to
        // banner6 with item6.
        view.findViewById(R.id.banner1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentManager fm = getFragmentManager();

                        // The items are final locals so these anonymous listeners can capture
                        // them. The false flag differs from the true that OverMapFragment passes
                        // for map pins.
                        MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                                item1, false);
                        Bundle bundle = new Bundle();
                        dialog.setArguments(bundle);
                        dialog.show(fm, "Data added dialog");

                    }
                });

        view.findViewById(R.id.banner2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentManager fm = getFragmentManager();

                        MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                                item2, false);
                        Bundle bundle = new Bundle();
                        dialog.setArguments(bundle);
                        dialog.show(fm, "Data added dialog");

                    }
                });

        view.findViewById(R.id.banner3).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentManager fm = getFragmentManager();

                        MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                                item3, false);
                        Bundle bundle = new Bundle();
                        dialog.setArguments(bundle);
                        dialog.show(fm, "Data added dialog");
                    }
                });
        
        view.findViewById(R.id.banner4).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentManager fm = getFragmentManager();

                        MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                                item4, false);
                        Bundle bundle = new Bundle();
                        dialog.setArguments(bundle);
                        dialog.show(fm, "Data added dialog");
                    }
                });
        
        view.findViewById(R.id.banner5).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentManager fm = getFragmentManager();

                        MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                                item5, false);
                        Bundle bundle = new Bundle();
                        dialog.setArguments(bundle);
                        dialog.show(fm, "Data added dialog");
                    }
                });
        
        view.findViewById(R.id.banner6).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentManager fm = getFragmentManager();

                        MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                                item6, false);
                        Bundle bundle = new Bundle();
                        dialog.setArguments(bundle);
                        dialog.show(fm, "Data added dialog");
                    }
                });

        return fragmentView;
    }

    @Override
    public void onStart() {
        // onStart and onStop only defer to BaseFragment.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
