package com.lansator.queop;

/**
 * Aca se guardan las constantes que se pueden usar a lo largo de todo el
 * desarrollo.
 * Las configuraciones del servidor remoto, se ordenan dentro, para tenerlas cerca y no 
 * tener que estar buscando por todos lados.
 */
public class Constantes {
	//Si se setea esto en true, se usa en full screen.
	public static boolean fullScreenEnabled = false;
	
	/**
	 * Filled by ListaEncuesta from the trimmed contents of the identifier file; stays empty when
	 * that file cannot be read, and is shown as the third value of the version dialog.
	 */
	public static String medio = "";
	
	/**
	 * Constantes de tipos de encuestas
	 */
	//Instancias de clientes para activar algunos codigos segun sea necesario
	public static int idInstanciaLaFete = 673;
	/**
	 * Ids are compared against the logged-in instance, so they must match the server values
	 * exactly.
	 */
	public static int idInstanciaCassis = 708;
	public static int idInstanciaRectorDuocUC = 765;
	
	/**
	 * Constantes para encuesta normal
	 */
	public static int opcionNormal = 1;
	/**
	 * Felicitacion, Sugerencia and Reclamo map to 1, 2 and 3, the same values
	 * TipoComentario.fromInt decodes; change both together.
	 */
	public static int opcionFelicitacion = 1;
	public static int opcionSugerencia = 2;
	public static int opcionReclamo = 3;
	/**
	 * Not initialized, so it holds the Java default of 0.
	 */
	public static int opcionTriste;
	public static int opcionAlegre = 2;
	public static int opcionHombre = 1;
	public static int opcionMujer = 2;
	
	/**
	 * Upper bounds of each NPS band: 0-6 detractor, 7-8 neutral, 9-10 promoter.
	 */
	public static int NPS_DETRACTOR=6;
	public static int NPS_NEUTRO=8;
	public static int NPS_PROMOTOR=10;
	
	/**
	 * Face-scale variant with a wider neutral band: 0-3 detractor, 4-8 neutral, 9-10 promoter.
	 */
	public static int NPS_CARITA_DETRACTOR=3;
	public static int NPS_CARITA_NEUTRO=8;
	public static int NPS_CARITA_PROMOTOR=10;
	
	/**
	 * Defino el tamano de letra de los QueOps en el listado inicial de las encuestas asignadas al local
	 */
	public static int tamanoLetraListadoEncuesta = 25;
	
/**
 * Every URL below is built from this value when the class is initialized, so changing it at
 * runtime does not update them. The system property queop.urlHome, when set, replaces it.
 */
public static String urlHome = System.getProperty("queop.urlHome", "https://qr.encuestas.example/");
	/**
	 * Tiempo en milisegundos para el keep alive, 10 minutos
	 */
	public static int keepAliveDelay = 600000;
	/**
	 * Tiempo en milisegundos de espera para el reinicio del wifi,
	 * 15 minutos
	 */
	public static int reiniciarWifiDelay = 900000;
	
	/**
	 * Tiempo para llamar WS que inserta una encuesta, en este caso le doy 60 segundos
	 */
	public static int timeoutConection = 60;
	
	/**
	 * Esto es la cantidad de intentos de envio de encuesta que devolvieron un timeout de conexion.
	 */
	public static int maxIntentosTimeoutSubirDatos = 3;
	
	/**
	 * Delay para cargar las encuestas guardadas y volverlas a procesar en el server,
	 * 10 minutos
	 */
	public static int resubirEncuestaDelay = 600000;
	
	/**
	 * Only used when resubirRespuestaEnabled is true.
	 */
	public static int resubirRespuestaDelay = 600000;
	
	public static boolean resubirRespuestaEnabled = false;
	
	/*constantes de archivos*/
	public static String fileLoginTemp = "login.temp";
	public static String fileHashTemp = "hash.temp";
	public static String fileIdentificador="id.queop";
	
	/*Constantes de WebService*/
	public static String urlWSDLJSON = urlHome + "services/wsdl.php";
	
	/**
	 * Ruta de imagenes de backgrounds en services/img_bienvenida/
	 */
	public static String dirImgBienvenida = urlHome + "services/img_bienvenida/";
	public static String dirImgLayout = urlHome + "services/img_layout/";
				
	/**
	 * Raising this number makes SQLite run the helper's upgrade path on existing installs.
	 */
	public static int dbVersion = 16;
	public static String dbQueopSQLite = "queop.db";
	/* URL of the version file on the server */
	public static String urlActualizaAppJson = urlHome + "versionApp.json";		
}
