/*
 * Builds an alert dialog whose message fills misDatosString with the logged-in user name and
 * branch from the Session, and with EncuestaDBO's counts of answers and comments still to upload.
 * The Session must already hold both the login and the user. The single OK button only closes the
 * dialog.
 */
package com.lansator.queop.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lansator.queop.R;
import com.lansator.queop.Session;
import com.lansator.queop.dbo.EncuestaDBO;

/**
 * The logged-in user, the branch, and how many answers and comments are still to upload.
 */
public class MisDatosDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Session session = (Session) getActivity().getApplicationContext();
		String datos = getString(R.string.misDatosString, session.getLogin().getUser(),
				session.getUsuario().getSucursal(), EncuestaDBO.countEncuestasPorSubir(getActivity()),
				EncuestaDBO.countComentariosPorSubir(getActivity()));
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.misDatos)
				.setMessage(datos)
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
