/*
 * Feeds the survey list: each row is a plain TextView with the survey's name, text size
 * Constantes.tamanoLetraListadoEncuesta and 24 pixel padding. An item's id is its survey's
 * idEncuesta.
 */
package com.lansator.queop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansator.queop.Constantes;
import com.lansator.queop.dto.ListadoEncuestasDTO;

import java.util.ArrayList;

/**
 * Rows of the survey list: each shows its survey's name.
 */
public class EncuestaAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ListadoEncuestasDTO> encuestas;

	public EncuestaAdapter(Context context, ArrayList<ListadoEncuestasDTO> encuestas) {
		this.context = context;
		this.encuestas = encuestas;
	}

	@Override
	public int getCount() {
		return encuestas.size();
	}

	@Override
	public Object getItem(int position) {
		return encuestas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the survey id, so the list's click callbacks report it directly.
		return encuestas.get(position).getIdEncuesta();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and its text is overwritten, so the cast expects only rows
		// built here.
		TextView fila = convertView == null ? new TextView(context) : (TextView) convertView;
		fila.setTextSize(Constantes.tamanoLetraListadoEncuesta);
		fila.setPadding(24, 24, 24, 24);
		fila.setText(encuestas.get(position).getNombre());
		return fila;
	}
}
