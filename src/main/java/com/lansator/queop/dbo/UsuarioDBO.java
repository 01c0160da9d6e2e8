/*
 * Reads and writes the local usuario table, keyed by the user and pass pair from a LoginDTO.
 * guardarUsuario inserts or refreshes the row for a pair and returns its idUsuario, and
 * getUsuarioByLogin reads that row back into a UsuarioDTO. getListadoNombreUser lists the stored
 * user names. borrarUsuarioByLogin deletes the pair's rows, then passes the id to
 * EncuestaDBO.borrarEncuestasByIdUsuario. Each method opens its own Conexion and closes the
 * database before returning.
 */
package com.lansator.queop.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansator.queop.dto.LoginDTO;
import com.lansator.queop.dto.UsuarioDTO;

public class UsuarioDBO {
	public static UsuarioDTO getUsuarioByLogin (LoginDTO login , Context context){
		UsuarioDTO usuario = null ;
		Cursor c = null;
		Conexion conexion = new Conexion(context , null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		if (db != null) {
			// The limit "0,1" means offset 0 and at most one row; when nothing matches, usuario
			// stays null and null is returned.
			c = db.query("usuario", new String[] { "idUsuario" , "idInstancia", "sucursal" , "tipoListado" , "idSucursal"}, "user = ? AND pass = ?",
					new String[] { String.valueOf(login.getUser()), String.valueOf(login.getPass()) }, null, null, null, "0,1");
			if (c.moveToFirst()) {
				usuario = new UsuarioDTO() ;
				usuario.setIdUsuario(c.getInt(0));
				usuario.setIdInstancia(c.getInt(1));
				usuario.setSucursal(c.getString(2));
				usuario.setTipoListado(c.getInt(3));
				usuario.setIdSucursal(c.getInt(4));
			}
			c.close();	
		}
		db.close();
		return usuario ;
	}
	
	public static int guardarUsuario (LoginDTO login , UsuarioDTO user , Context context){
		Cursor c = null;
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		int idUser = 0 ;
		if (db != null) {
			// This looks up an existing row for the pair, which decides between inserting a new
			// row and updating the one found.
			c = db.query("usuario", new String[] { "DISTINCT(idUsuario)"},
					"user = ? AND pass = ?",
					new String[] { String.valueOf(login.getUser()), String.valueOf(login.getPass()) }, null, null, null, "0,1");
			if (!c.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("user", login.getUser());
				values.put("pass", login.getPass());
				values.put("idInstancia", user.getIdInstancia());
				values.put("sucursal", user.getSucursal());
				values.put("tipoListado", user.getTipoListado());
				values.put("idSucursal", user.getIdSucursal());
				// insert returns the new rowid, or -1 if it fails, and the cast passes that -1
				// through to the caller.
				idUser = (int) db.insert("usuario", null, values);
			} else {
				// Obtengo el id del usuario ya existente
				idUser = c.getInt(0) ;
				ContentValues values = new ContentValues();
				values.put("user", login.getUser());
				values.put("pass", login.getPass());
				values.put("idInstancia", user.getIdInstancia());
				values.put("sucursal", user.getSucursal());
				values.put("tipoListado", user.getTipoListado());
				values.put("idSucursal", user.getIdSucursal());
				// Every column is overwritten with the new values but idUsuario stays, so a later
				// save of the same pair returns the same id as the first.
				db.update("usuario", values, "idUsuario = " + idUser , null);
			}
			c.close();
		}
		db.close();
		return idUser ;
	}
	
	public static String[] getListadoNombreUser(Context context) {
		String[] listaNombre = new String[0];
		Cursor c = null;
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		if (db != null) {
			// DISTINCT folds a user name saved with different passwords into one entry. With no
			// rows, the empty array created above is returned.
			c = db.query("usuario", new String[] { "DISTINCT(`user`)" }, null, null, null, null, null);
			if (c.moveToFirst()) {
				listaNombre = new String[c.getCount()];
				int i = 0;
				do {
					listaNombre[i] = c.getString(0);
					i++;
				} while (c.moveToNext());
			}
			c.close();
		}
		db.close();
		return listaNombre;
	}

	public static void borrarUsuarioByLogin(LoginDTO login, Context context){
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();

        if (db != null) {
            // The id is read before the delete because afterwards the lookup would find no row.
            // When nothing matches, no row is deleted and EncuestaDBO is not called.
            UsuarioDTO user = getUsuarioByLogin(login, context);
            if (user != null) {
                db.delete ("usuario" , "user = ? AND pass = ?",
                        new String[] { String.valueOf(login.getUser()), String.valueOf(login.getPass()) });
                EncuestaDBO.borrarEncuestasByIdUsuario(user.getIdUsuario() , context);
            }
            db.close();
        }
	}
}
