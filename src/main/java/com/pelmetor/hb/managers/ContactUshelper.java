/*
 * Sends a contact request built from a device id and message text, then reports the outcome to the
 * user with a toast on the given activity.
 */
package com.pelmetor.hb.managers;

import com.pelmetor.hb.net.TrackedActivity;
import com.pelmetor.hb.net.base.ResponseToPostListener;
import com.pelmetor.hb.net.requests.ContactUsRequest;

public class ContactUshelper {
	
	public static void sendContactUsRequest(final TrackedActivity act, String udid, String info) {
		ContactUsRequest request = new ContactUsRequest(udid, info);
		request.send(new ResponseToPostListener<ContactUsRequest>() {
			
			@Override
			public boolean onReceiveResponse(ContactUsRequest response, boolean isValid) {
				if (isValid) {
					// If showing the success toast throws, the failure message is shown instead.
					try {
						act.showToast("Отправлено успешно.");
					} catch (Throwable e) {
						act.showToast("Не отправлено. Проверьте интернет.");
					}
				} else {
					act.showToast("Не отправлено. Проверьте интернет.");
				}
				
				return true;
			}
		});
	}
}
