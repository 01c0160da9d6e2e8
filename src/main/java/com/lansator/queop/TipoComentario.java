/*
 * Maps comment codes 1, 2 and 3 to their types; any other number yields Ninguno.
 */
package com.lansator.queop;

public enum TipoComentario {
	Ninguno,Felicitacion,Sugerencia,Reclamo;
	public static TipoComentario fromInt(int tipoComentario){
		switch (tipoComentario) {
		case 1:
			return Felicitacion;
		case 2:
			return Sugerencia;
		case 3:
			return Reclamo;
		default:
			return Ninguno;
		}
	}
}
