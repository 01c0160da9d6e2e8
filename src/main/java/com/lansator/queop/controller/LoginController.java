/*
 * Saves session data as JSON in the app's private files directory: the current login goes to one
 * file and the current survey hash to another. Each save has a matching delete that removes its
 * file. Nothing here reads either file back.
 */
package com.lansator.queop.controller;

import android.content.Context;

import com.lansator.queop.Constantes;
import com.lansator.queop.Session;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoginController {
	
	public static void guardarDatosLogin(Context context){
		Session session=(Session)context.getApplicationContext();
		File dir;
		String content="";
		Gson gson=new Gson();
		// Gson turns the Session's whole login object into one JSON string.
		content=gson.toJson(session.getLogin());
        dir=context.getFilesDir();
        File file = new File(dir, Constantes.fileLoginTemp);
        try {
			// FileWriter replaces any earlier content, and the writer is closed in finally even if
			// write throws. IO errors are only printed.
			FileWriter writer=new FileWriter(file);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public static void deleteLogin(Context context){
		
		File dir=context.getFilesDir();
        File file = new File(dir, Constantes.fileLoginTemp);
        // The result of delete is ignored, so a missing file is not an error.
        file.delete();
		
	}

	public static void guardarEncuestaActual(Context context){
        Session session=(Session)context.getApplicationContext();
        File dir;
        String content="";
        Gson gson=new Gson();
        // Follows the same write pattern as guardarDatosLogin, but writes to
        // Constantes.fileHashTemp.
        content=gson.toJson(session.getHashActual());
        dir=context.getFilesDir();
        File file = new File(dir, Constantes.fileHashTemp);
        try {
            FileWriter writer=new FileWriter(file);
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteEncuestaActual(Context context){
        File dir=context.getFilesDir();
        File file = new File(dir, Constantes.fileHashTemp);
        // As with deleteLogin, a failed or needless delete is silently ignored.
        file.delete();

    }
}
