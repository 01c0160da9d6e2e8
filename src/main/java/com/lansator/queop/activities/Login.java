/*
 * Logs a user in and opens the next screen. The user field suggests names stored on the device
 * after one typed letter. The button builds a LoginDTO from the trimmed user and the raw password
 * and runs LoginAsync only when both are non-empty. A LoginDTO read as JSON from the saved login
 * file runs it at once with isAuto true. LoginAsync asks the server in the background and falls
 * back to the stored user when there is no connection. On the UI thread it fills the Session,
 * saves the login data, and opens ListaEncuesta for tipoListado 0 or SeleccionarEncuesta
 * otherwise, passing isAuto on.
 */
package com.lansator.queop.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.lansator.queop.Constantes;
import com.lansator.queop.R;
import com.lansator.queop.Session;
import com.lansator.queop.controller.LoginController;
import com.lansator.queop.dbo.UsuarioDBO;
import com.lansator.queop.dboJSON.LoginJSON;
import com.lansator.queop.dboJSON.exception.LoginJSONException;
import com.lansator.queop.dto.LoginDTO;
import com.lansator.queop.dto.UsuarioDTO;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;

/**
 * The app's start: logs a user in on the server, or offline as a user stored before, and opens
 * the survey list or the survey buttons. The saved login logs in by itself.
 */
public class Login extends Activity {

	private AutoCompleteTextView txtUsuario;
	private EditText txtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		txtUsuario = (AutoCompleteTextView) findViewById(R.id.txtUsuario);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtUsuario.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				UsuarioDBO.getListadoNombreUser(this)));
		// Suggestions start after the first typed letter.
		txtUsuario.setThreshold(1);
		findViewById(R.id.btnIngresar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginDTO login = new LoginDTO();
				login.setUser(txtUsuario.getText().toString().trim());
				// The password is kept exactly as typed, while the user name is trimmed.
				login.setPass(txtPassword.getText().toString());
				if (login.getUser().equals("") || login.getPass().equals("")) {
					Toast.makeText(Login.this, R.string.camposVacios, Toast.LENGTH_LONG).show();
					return;
				}
				new LoginAsync(login, false).execute();
			}
		});

		// A missing or unreadable file throws and leaves guardado null, and then only the form is
		// shown.
		LoginDTO guardado = null;
		File file = new File(getFilesDir(), Constantes.fileLoginTemp);
		try {
			FileReader reader = new FileReader(file);
			guardado = new Gson().fromJson(reader, LoginDTO.class);
			reader.close();
		} catch (Exception e) {
			// Sin login guardado: se muestra el formulario
		}
		if (guardado != null) {
			new LoginAsync(guardado, true).execute();
		}
	}

	/**
	 * isAuto marks a login from the saved file; mensaje holds the error text for onPostExecute.
	 */
	class LoginAsync extends AsyncTask<Void, Void, UsuarioDTO> {
		private LoginDTO login;
		private boolean isAuto;
		private String mensaje;

		public LoginAsync(LoginDTO login, boolean isAuto) {
			this.login = login;
			this.isAuto = isAuto;
		}

		/**
		 * When the server can't be reached, only a user stored on this device by an earlier
		 * login gets in.
		 */
		@Override
		protected UsuarioDTO doInBackground(Void... params) {
			UsuarioDTO usuario = null;
			try {
				usuario = LoginJSON.login(login, Login.this);
				// On success the user is stored on the device, and the local id returned replaces
				// idUsuario.
				usuario.setIdUsuario(UsuarioDBO.guardarUsuario(login, usuario, Login.this));
			} catch (LoginJSONException e) {
				mensaje = e.getMessage();
				// With no connection, the user stored by an earlier login is used; the
				// usuarioNoRegistrado message shows only if that lookup gives null.
				if (e.isSinConexion()) {
					usuario = UsuarioDBO.getUsuarioByLogin(login, Login.this);
					mensaje = getString(R.string.usuarioNoRegistrado);
				}
			}
			return usuario;
		}

		@Override
		protected void onPostExecute(UsuarioDTO usuario) {
			// null means the server refused the login, or no stored user matched while offline.
			if (usuario == null) {
				Toast.makeText(Login.this, mensaje, Toast.LENGTH_LONG).show();
				return;
			}
			Session session = (Session) getApplicationContext();
			session.setLogin(login);
			session.setUsuario(usuario);
			// Runs after the Session holds both the login and the user.
			LoginController.guardarDatosLogin(Login.this);
			Intent intent = new Intent(Login.this,
					usuario.getTipoListado() == 0 ? ListaEncuesta.class : SeleccionarEncuesta.class);
			intent.putExtra("isAuto", isAuto);
			startActivity(intent);
			// Finishing keeps Back from returning to the login screen.
			finish();
		}
	}
}
