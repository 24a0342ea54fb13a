/*
 * Dialog that collects a name, email and message and sends them. It packs them with the device
 * UDID and an item name into ContactUsData, serializes that to JSON with Gson and passes it to
 * ContactUshelper along with the host activity and the UDID, then closes. The item name is "none"
 * with the no-arg constructor and the caller's name otherwise.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import by.pelmetor.he2.R;

import com.google.gson.Gson;
import com.pelmetor.hb.DOM.ContactUsData;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.managers.ContactUshelper;
import com.pelmetor.hb.net.TrackedActivity;

public class ContactUsDialog extends BaseDialog {

    private EditText nameEdit;
    private EditText emailEdit;
    private EditText messageEdit;
    private String mItemName = "";

    public ContactUsDialog(){
        mItemName = "none";
    }


    public ContactUsDialog(String itemName) {
        mItemName = itemName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

            View view = inflater.inflate(
                    R.layout.dialog_contact_us, // resource
                    container, // container
                    false); // false for DialogFragment - no parent yet

            // The yes button only closes the dialog; nothing is sent.
            view.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            nameEdit = (EditText)view.findViewById(R.id.name_edit);
            emailEdit = (EditText)view.findViewById(R.id.email_edit);
            messageEdit = (EditText)view.findViewById(R.id.description_edit);

            view.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The fields are read when send is tapped, so whatever is typed then is sent;
                    // an empty field goes out as an empty string.
                    ContactUsData data = new ContactUsData();
                    data.email = emailEdit.getText().toString();
                    data.name = nameEdit.getText().toString();
                    data.message = messageEdit.getText().toString();
                    data.udid = ClientManager.getClientManager().getUDID();
                    data.itemName = mItemName;

                    Gson gson = new Gson();

                    String result_json = gson.toJson(data);

                    // The host is cast to TrackedActivity, so the dialog must be shown from one.
                    // The UDID travels both inside the JSON and as a separate argument.
                    ContactUshelper.sendContactUsRequest((TrackedActivity)getActivity(),
                            ClientManager.getClientManager().getUDID(),
                            result_json);

                    // Closes right after the send call, whatever the helper does with the request.
                    dismiss();
                }
            });

            // Sets the name and email fields to plain text input in code, overriding the input
            // type from the layout.
            nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        return view;



    }





}
