/*
 * Puts the device into and out of a locked kiosk state through a root shell. bloquearApp asks the
 * shell to hide the system UI bar and then marks the Session as locked. desbloquearApp restarts
 * the system UI service and clears the flag, but only when the given password matches the stored
 * login.
 */
package com.lansator.queop.controller;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.lansator.queop.R;
import com.lansator.queop.Session;

public class BloqueoApp {

	public static void bloquearApp(Context context){
		Session session=(Session)context.getApplicationContext();

        try{
            // Oculta la barra de sistema; el codigo de la llamada depende de la version de Android
            String[] comandoOcultarBarra = {"su", "-c", "service call activity "+(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?  "42" : "79")+" s16 com.android.systemui"};
            // start only launches su and does not wait for it, so a command that fails inside the
            // root shell goes unnoticed; only a failure to launch the process reaches the toast.
            new ProcessBuilder(comandoOcultarBarra).start();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.noRootEncuesta),Toast.LENGTH_LONG).show();
        }
        // The session is marked locked even when hiding the bar failed.
        session.setLocked(true);
	}
	
	public static void desbloquearApp(String password,Context context){
		Session session=(Session)context.getApplicationContext();
		// The input is trimmed and compared with the current login's pass, ignoring case; on a
		// mismatch nothing changes.
		if(password.trim().equalsIgnoreCase(session.getLogin().getPass())){
			try{
				String[] comandoMostrarBarra = {"su", "-c", "am startservice -n com.android.systemui/.SystemUIService"};
				// As when locking, the process is started and not awaited, and a launch failure is
				// only printed.
				new ProcessBuilder(comandoMostrarBarra).start();
			}catch(Exception e){
				e.printStackTrace();
			}

			session.setLocked(false);
		}
		
	}
}
