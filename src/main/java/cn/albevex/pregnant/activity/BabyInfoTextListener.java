/*
 * Date-picker listener that passes the chosen date through DateUtils2.formatDate and writes the
 * result into the birthday field of BayBayInformationActivity.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.view.DatePickerDialog;

class BabyInfoTextListener implements DatePickerDialog.OnDateSetListener {
			final BayBayInformationActivity activity;

			BabyInfoTextListener(BayBayInformationActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onDateSet(String date) {

				activity.birthdayText.setText(DateUtils2.formatDate(date));
				
			}
		}
