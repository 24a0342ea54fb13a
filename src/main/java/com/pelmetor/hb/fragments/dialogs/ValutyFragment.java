package com.pelmetor.hb.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.BaseDeliveryAdapter;
import com.pelmetor.hb.Conf;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.DOM.Rate;
import com.pelmetor.hb.managers.ClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a list of currency rates and a converter between the currencies picked in two spinners.
 * Rates are looked up in conversions by the two selected names joined together.
 */
public class ValutyFragment extends BaseFragment {

	
	/**
	 * Keys are the source name followed by the target name, the same string convert() builds from
	 * the spinners. applyData() replaces this map.
	 */
	private HashMap<String, Float> conversions = new HashMap<String, Float>();
	/**
	 * Filled from conversions in the map's key order. Adapter positions index into this list.
	 */
	private List<Rate> rates = new ArrayList<Rate>(); 
	private View mFragmentView = null;
	private TextView resultView = null;
	private EditText textArg = null;

	// Obtem o valor das duas comboboxes para realiza a converso
	
    private Spinner spinner1 = null;
    private Spinner spinner2 = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Obtem o fragmento e cria uma ListView desse fragmento/ Typa o adapter para trabalhar com moedas
		View rootView = inflater.inflate(R.layout.fragment_valuty, container, false);
		mFragmentView = rootView;
		fragmentView = rootView;
		// Must run before the adapter is attached, because getCount() reads conversions and
		// getView() reads rates.
		applyData();
		ListView ratesList = (ListView)rootView.findViewById(R.id.list_rates);
		
		final CategoriesAdapter adapterForList = new CategoriesAdapter(getActivity().getApplicationContext());
		ratesList.setAdapter(adapterForList);
		
		//notifies ListView that data are updated

		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				adapterForList.notifyDataSetChanged();				
			}
		});

        // Set static arrays as sources for the spinners.

        spinner1 = (Spinner) mFragmentView.findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.cur1_array, android.R.layout.simple_spinner_item);

        ArrayAdapter<CharSequence> adapterSpinner2 = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.cur2_array, android.R.layout.simple_spinner_item);


        // Town 3 uses the uah spinner arrays and town 4 the ltl arrays; the others keep the PLN ones.
        if (Conf.townId == 3) {
            adapterSpinner = ArrayAdapter.createFromResource(getApplicationContext(),
                    R.array.cur1uah_array, android.R.layout.simple_spinner_item);

            adapterSpinner2 = ArrayAdapter.createFromResource(getApplicationContext(),
                    R.array.cur2uah_array, android.R.layout.simple_spinner_item);
        } else if (Conf.townId == 4) {
            adapterSpinner = ArrayAdapter.createFromResource(getApplicationContext(),
                    R.array.cur1ltl_array, android.R.layout.simple_spinner_item);

            adapterSpinner2 = ArrayAdapter.createFromResource(getApplicationContext(),
                    R.array.cur2ltl_array, android.R.layout.simple_spinner_item);
        }
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterSpinner2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner1.setAdapter(adapterSpinner);

        spinner2 = (Spinner) mFragmentView.findViewById(R.id.spinner2);


        spinner2.setAdapter(adapterSpinner2);
        mFragmentView.findViewById(R.id.convert).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                convert();
            }
        });
        resultView = (TextView)fragmentView.findViewById(R.id.result_amount);
        textArg = (EditText)fragmentView.findViewById(R.id.amount);
        textArg.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                convert();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }
        });
        // This fires afterTextChanged, which calls convert(). Both spinners must already have
        // adapters, because convert() reads their selected items.
        textArg.setText("1");
        convert();
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                convert();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) 
            {

            }                   

        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                convert();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) 
            {

            }                   

        });
        
        TextView cur_date = (TextView)fragmentView.findViewById(R.id.date_cur);
        cur_date.setText("Курсы валют с Google обновлены "+ClientManager.getClientManager().getDataManager().getDateCur(getApplicationContext()));        
		return rootView;
	}


    /**
     * If both currencies are the same, the text is echoed without parsing. Otherwise the amount
     * must be an integer: empty text or "1.5" ends in the catch. A pair missing from conversions
     * leaves coefficient null, and unboxing it also ends in the catch. Example: amount 100 with
     * coefficient 0.25 gives "25.00", using the default locale's decimal separator.
     */
    private void convert() {
        String cur1 = spinner1.getSelectedItem().toString();
        String cur2 = spinner2.getSelectedItem().toString();
        String textArgValue = textArg.getText().toString();
        // Logged before parsing, so echoed and failed conversions are counted too.
        EasyTracker.getTracker().trackEvent("Conversion", "Convert", cur1 + cur2, null);

        try {
            if (cur1.equals(cur2)) {
                resultView.setText(textArgValue);
            } else {
                int intArgValue = Integer.parseInt(textArgValue);
                Float coefficient = conversions.get(cur1 + cur2);
                String result = String.format("%.2f", (intArgValue * coefficient));
                resultView.setText(result);
            }
        } catch (Throwable e) {
            Toast.makeText(getActivity().getApplicationContext(), "Нужно вводить только цифры.", Toast.LENGTH_SHORT).show();
            resultView.setText("Ошибка");
        }
    }
	
	/**
	 * Each call refills rates with one Rate per key, so a view created again lists the map as it
	 * is now.
	 */
	private void applyData() {
		conversions = ClientManager.getClientManager().getDataManager().getCurs(getApplicationContext());
		rates.clear();
		for (String key : conversions.keySet()) {
			Rate rate = new Rate();
			rate.setName(key);
			rate.setValue(conversions.get(key));
			rates.add(rate);
		}
	}
	
	/** Classes */
	protected class CategoriesAdapter extends BaseDeliveryAdapter {
		
		private Context mContext;
		
		public CategoriesAdapter(Context c) {
	        mContext = c;
	    }
		

		/**
		 * This empties the fragment's shared conversions map, so convert() and getCount() see it
		 * empty as well.
		 */
		public void clear() {
			conversions.clear();
		}
		

		/**
		 * Counts conversions, while getView() reads rates. The two match only because applyData()
		 * adds one Rate per key.
		 */
		public int getCount() {
			return conversions.size();
		}

		
		public Category getItem(int position) {
			return null;
		}

		public String getId(int position) {
			return "";
		}

		
		public void addItem(Category item) {
			
		}

		/*
		 * ConvertView - é a View que representa o ítem do adapter, neste exemplo quando é solicitado um item da lista, o item é inflado a partir do xml.
		 * Inicialmente ele não possuí nenhum item cadastrado nele, logo, no primeiro if, através do LayoutInflate ele é inflado recebendo o layout do xml, e entregue para o mConvertView.
		 * Depois, para cada item da lista que retornar um nulo pelo mConvertView, ele não vai fazer o layout do xml do zero, assim, cada item chamará uma vez o xml,
		 * com isso tornando sua aplicação mais leve de acordo com a quantidade de vezes que aparecer o item.*/
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mConvertView = convertView;
			if (mConvertView == null) {
				
				// Inflates only when there is no recycled row to reuse.
				mConvertView = LayoutInflater.from(getActivity()).inflate(R.layout.currency_item, null);
			}
			
			// Put your data to your layout
			
			TextView name = (TextView) mConvertView.findViewById(R.id.currancy_name);
			// Names must have at least 6 characters. Characters 0–3 are the source and 3–6 the
			// target, so "AAABBB" shows "1 AAA =" and "… BBB".
			name.setText("1 "+rates.get(position).getName().substring(0, 3) +" =");
			
			TextView valueView = (TextView) mConvertView.findViewById(R.id.currancy_value);
			// The value's text is cut to at most 4 characters, so 0.123456 shows "0.12" and 1.1 "1.1".
			String value = rates.get(position).getValue().toString();
			valueView.setText(value.substring(0, Math.min(4, value.length())) +" "+rates.get(position).getName().substring(3, 6));
			
			return mConvertView;
		}
		
	}
}
