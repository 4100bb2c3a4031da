/*
 * Android screen where the user either signs in or registers, then closes and reports the outcome
 * to whoever started it. Text links swap between a login layout and a scrollable registration
 * layout, and the registration phone and both email fields are pre-filled from the device. Both
 * buttons route to onClick, which sends the trimmed field values to the shared ServerApi. Success
 * finishes with RESULT_OK, a server or authentication exception shows a toast and keeps the screen
 * open, and Back finishes with RESULT_CANCELED.
 */
package es.jaldelor;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

/**
 * Acts as the click listener for both form buttons, telling them apart by view id in onClick.
 */
public class MRCLogin extends Activity implements View.OnClickListener {

	/**
	 * Cast of the app's Application object, used here only to show toasts.
	 */
	private Global application;
	/**
	 * Shared server client taken from ServerApi.getInstance(); login and registration both go
	 * through it.
	 */
	private ServerApi serverApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_login);
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (Global) getApplication();
		serverApi = ServerApi.getInstance();
		
		// Declared final so the two anonymous listeners below can capture them; only one of the
		// two layouts is visible at a time.
		final LinearLayout layout_login = (LinearLayout) findViewById(R.id.layout_login);
		final ScrollView layout_registration = (ScrollView) findViewById(R.id.layout_registration);
		TextView tx_reg = (TextView) findViewById(R.id.text_registration);
		tx_reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_login.setVisibility(View.GONE);
				layout_registration.setVisibility(View.VISIBLE);
			}
		});
		
		final TextView tx_log = (TextView) findViewById(R.id.text_login);		
		tx_log.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_login.setVisibility(View.VISIBLE);
				layout_registration.setVisibility(View.GONE);				
			}
		});
				
		// These run after setContentView because each looks up views from the inflated layout.
		bindUI();
		bindGenderSpinner();
		setDefaultValuesForInputs();
	}
	
	private void setDefaultValuesForInputs() {
		TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String current_phone = tMgr.getLine1Number();
		EditText phone_view = (EditText) findViewById(R.id.register_phone);
		phone_view.setText(current_phone);
		
		// Only when an account is found do both the registration and login email fields get its
		// name; otherwise they stay as the layout defines them.
		final Account userAccount = Global.getAndroidAccount(this);
		if (userAccount != null) {
			EditText register_email_view = (EditText) findViewById(R.id.register_email);
			EditText login_email_view = (EditText) findViewById(R.id.login);
			register_email_view.setText(userAccount.name);
			login_email_view.setText(userAccount.name);
		}
	}

	@Override
	public void onBackPressed() {
		// Reports cancellation before closing so the caller can tell Back apart from a successful
		// login or registration.
		this.setResult(RESULT_CANCELED);
		finish();
	}
	
	private void bindGenderSpinner() {
        // Order matters: female is position 0 and male is position 1, and that index is what
        // registration sends as the gender.
        final String[] gender_values = { getString(R.string.gender_female), getString(R.string.gender_male)};
    	final Spinner genderSpinner = (Spinner)findViewById(R.id.register_gender);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, gender_values);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
	}

	private void bindUI() {
		final Button login =  (Button)findViewById(R.id.btn_login);		
		final Button register =  (Button)findViewById(R.id.btn_register);
		
		login.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				EditText login = (EditText) findViewById(R.id.login);
				EditText password = (EditText) findViewById(R.id.password);
				// Both values are trimmed, so leading or trailing spaces in a typed password are
				// dropped before it is sent.
				String loginValue = login.getText().toString().trim();
				String passwordValue = password.getText().toString().trim();
				try {
					// The success path below runs only if this returns without throwing; each
					// catch ends with break, which skips it.
					serverApi.authenticate(loginValue, passwordValue);
				} catch (ServerCallException e) {
					// A server call failure leaves this screen open and tells the user that a
					// connection is needed; an authentication failure shows its message.
					e.printStackTrace();
					application.makeToast(getString(R.string.connection_required));
					break;
				} catch (AuthenticationFailedException e) {
					application.makeToast(e.getMessage());	
					break;
				}
				
				// in this place login was OK 
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.btn_register:
				String email = ((EditText) findViewById(R.id.register_email)).getText().toString().trim();
				String name = ((EditText) findViewById(R.id.register_name)).getText().toString().trim();
				String surname = ((EditText) findViewById(R.id.register_surname)).getText().toString().trim();
				String patronymic = ((EditText) findViewById(R.id.register_patronymic)).getText().toString().trim();
				String company = ((EditText) findViewById(R.id.register_company)).getText().toString().trim();
				String position = ((EditText) findViewById(R.id.register_position)).getText().toString().trim();
				String phone = ((EditText) findViewById(R.id.register_phone)).getText().toString().trim();
				// The selected index becomes the gender string; picking the male entry gives
				// position 1, sent as "1".
				String gender = Integer.valueOf(((Spinner)findViewById(R.id.register_gender)).getSelectedItemPosition()).toString();
				
				Log.d("MRCLogin", "Name: " + name);
				try {
					// Failures are handled as for login; only a normal return reaches
					// startApplication.
					serverApi.registerUser(email, name, surname, patronymic, 
											company, position, gender, phone);
				} catch (ServerCallException e) {
					e.printStackTrace();
					application.makeToast(getString(R.string.connection_required));
					break;
				} catch (AuthenticationFailedException e) {
					application.makeToast(e.getMessage());		
					break;
				}
				
				startApplication();
				
				break;
		}

	}

	/**
	 * Completes a successful registration the same way a successful login completes: RESULT_OK,
	 * then finish.
	 */
	private void startApplication() {
		setResult(RESULT_OK);
		finish();
	}
}
