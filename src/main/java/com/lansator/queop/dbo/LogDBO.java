/*
 * Records one close event (its date, user and pass) as a row of logCierre, opening and closing its
 * own database connection for that single insert.
 */
package com.lansator.queop.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lansator.queop.dto.LogDTO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogDBO {
	
	public static void guardarCierre (LogDTO log, Context context){
		Conexion conexion = new Conexion(context , null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		ContentValues values = new ContentValues();
		Calendar cal = log.getFechaCierre();
		// Locale.US keeps the digits ASCII whatever the device locale, so fecha always has the
		// same yyyy-MM-dd HH:mm:ss text shape.
		values.put("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" , Locale.US).format(cal.getTime()));
		values.put("usuario", log.getUsuario());
		values.put("pass", log.getPass());
		try {
			db.insert("logCierre", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}
}
