/*
 * Defines the schema of the app's local SQLite database and brings older installs up to the
 * current layout. SQLiteOpenHelper calls onCreate once, when the database file does not exist yet,
 * and onCreate runs the CREATE strings below. When the file exists with a stored version below
 * DB_VERSION, SQLiteOpenHelper calls onUpgrade instead, which replays only the schema steps newer
 * than that stored version. The CREATE strings therefore describe the latest layout. Each later
 * change has to appear twice: in its CREATE string for fresh installs, and in a new version block
 * of onUpgrade for existing ones. LogDBO and UsuarioDBO each open a new Conexion per operation and
 * close the database when done.
 */
package com.lansator.queop.dbo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansator.queop.Constantes;

public class Conexion extends SQLiteOpenHelper {
		
	
	/**
	 * This is the version number handed to SQLiteOpenHelper. Raising it is what makes onUpgrade
	 * run on devices holding an older database, so every new onUpgrade block needs a higher
	 * Constantes.dbVersion to ever execute.
	 */
	static final int DB_VERSION = Constantes.dbVersion ; /* version de bbdd */

	/* QUERYS PARA CREAR LAS TABLAS */

	private static String crearRespuesta = "CREATE TABLE IF NOT EXISTS `respuesta` "
			+ "(`idRespuesta` INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "`idAsignacion` INT UNSIGNED NOT NULL ,"
			+ "`idEncuesta` INT UNSIGNED NOT NULL ,"
			+ "`idInstancia` INT UNSIGNED NOT NULL ,"
			+ "`fechaRespuesta` DATETIME NULL ,"
			+ "`latitud` DOUBLE NULL ,"
			+ "`longitud` DOUBLE NULL ,"
			+ "`comentario` TEXT NULL ,"
			+ "`tipoComentario` INT UNSIGNED NULL ,"
			+ "`medio` VARCHAR(200) NULL ,"
			+ "`idRespuestaServidor` INT UNSIGNED NULL,"
			+ "`valorNps` INT UNSIGNED NULL,"
			+ "`comentarioNps` TEXT NULL,"
			+ "`valorDc` INT UNSIGNED NULL,"
			+ "`comentarioDc` TEXT NULL,"
			+ "`respDc` INT UNSIGNED NULL,"
			+ "`terminos` TINYINT(1) NULL);";

	/**
	 * Each row links a question id and an integer value to a respuesta row through idRespuesta.
	 * AUTOINCREMENT keeps SQLite from handing out the ids of deleted rows again.
	 */
	private static String crearRespOpcion = "CREATE  TABLE IF NOT EXISTS `respuestaOpcion` "
			+ "(`idRespuestaOpcion` INTEGER  PRIMARY KEY AUTOINCREMENT ,"
			+ "`idPregunta` INT UNSIGNED NOT NULL ,"
			+ "`idRespuesta` INT NOT NULL ,"
			+ "`respuesta` INT UNSIGNED NOT NULL);";

	/**
	 * SQLite ignores the length in VARCHAR(200) and gives the column TEXT affinity, so longer
	 * answers are stored whole; any cap on length has to come from the code that writes the row.
	 */
	private static String crearRespAbierta = "CREATE  TABLE IF NOT EXISTS `respuestaAbierta` "
			+ "(`idRespuestaAbierta` INTEGER  PRIMARY KEY AUTOINCREMENT ,"
			+ "`idRespuesta` INT UNSIGNED NOT NULL ,"
			+ "`idPreguntaAbierta` INT UNSIGNED NOT NULL ,"
			+ "`respuesta` VARCHAR(200) NULL);";

	/**
	 * UsuarioDBO finds rows here by matching both user and pass. tipoListado and idSucursal carry
	 * DEFAULT 0, which the version 10 upgrade also writes into rows that already existed.
	 */
	private static String crearUsuario = "CREATE  TABLE IF NOT EXISTS `usuario` "
			+ "( `idUsuario` INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "`user` VARCHAR(45) NULL , "
			+ "`pass` VARCHAR(45) NULL , "
			+ " `sucursal` VARCHAR(45) NULL , "
			+ " `idInstancia` int NULL, "
			+ " `tipoListado` INT NULL DEFAULT 0,"
			+ " `idSucursal` INT NULL DEFAULT 0 )";

	/**
	 * LogDBO.guardarCierre stores fecha as text in yyyy-MM-dd HH:mm:ss form. SQLite has no date
	 * storage class, and such a string cannot become a number, so the column keeps it exactly as
	 * given.
	 */
	private static String crearLogCierre = "CREATE  TABLE IF NOT EXISTS `logCierre` "
			+ "( `idCierre` INTEGER  PRIMARY KEY AUTOINCREMENT, "
			+ " `fecha` DATETIME NULL, "
			+ " `usuario` VARCHAR(100) NULL, "
			+ "`pass` VARCHAR(45) NULL)";

	/**
	 * idEncuesta is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and an
	 * explicitly inserted id is kept as given. timeoutReinicio can be NOT NULL only because it
	 * carries DEFAULT 3, since SQLite refuses to ADD a NOT NULL column with no non-null default,
	 * as the version 14 upgrade does.
	 */
	private static String crearEncuesta = "CREATE  TABLE IF NOT EXISTS `encuesta` "
			+ "(  `idEncuesta` INTEGER  PRIMARY KEY , "
			+ "`nombre` VARCHAR(100) NULL , "
			+ "`bienvenida` VARCHAR(200) NULL , "
			+ "`despedida` VARCHAR(200) NULL , "
			+ "`maximo` INT UNSIGNED NULL , "
			+ "`isBuzon` TINYINT(1) NULL , "
			+ "`logo` BLOB NULL,"
			+ "`dc` TINYINT(1) NULL,"
			+ "`tipoDc` INT NULL,"
			+ "`preguntaDc` TEXT NULL,"
			+ "`preguntaPromotorDc` TEXT NULL,"
			+ "`preguntaNeutroDc` TEXT NULL,"
			+ "`preguntaDetractorDc` TEXT NULL,"
			+ "`tipoSelectorDc` INT NULL,"
			+ "`preguntaOtroPromotorDc` TEXT NULL,"
			+ "`preguntaOtroNeutroDc` TEXT NULL,"
			+ "`preguntaOtroDetractorDc` TEXT NULL,"
			+ "`nps` TINYINT(1) NULL,"
			+ "`tipoNps` INT NULL,"
			+ "`preguntaNps` TEXT NULL,"
			+ "`preguntaPromotor` TEXT NULL,"
			+ "`preguntaNeutro` TEXT NULL,"
			+ "`preguntaDetractor` TEXT NULL,"
			+ "`tipoBienvenida` TINYINT(8) NULL DEFAULT 1,"
			+ "`preguntaBuzon` TEXT NULL,"
			+ "`preguntaCampos` TEXT NULL,"
			+ "`tipoEncuesta` INT NULL DEFAULT 0, "
			+ "`version` INT NULL DEFAULT 0, "
			+ "`idioma` INT NULL DEFAULT 0,"
			+ "`timeoutReinicio` INT NOT NULL DEFAULT 3,"
			+ "`tieneTerminos` TINYINT(1) NULL,"
			+ "`terminos` TEXT NULL,"
			+ "`tipoIconos` TINYINT(1) NULL)";

	/**
	 * idPreguntaLocal is the local key. idPregunta is a plain column with no uniqueness rule, so
	 * the same idPregunta may appear in several rows, for example once per idEncuesta.
	 */
	private static String crearPEncuesta = "CREATE  TABLE IF NOT EXISTS `preguntaEncuesta` "
			+ "(  `idPreguntaLocal` INTEGER  PRIMARY KEY AUTOINCREMENT , "
			+ "`idPregunta` INTEGER , "
			+ "`idEncuesta` INT UNSIGNED NULL , "
			+ "`pregunta` VARCHAR(100) NULL, " 
			+ "`fija` INTEGER UNSIGNED NULL DEFAULT 0, "
			+ " `orden` INTEGER UNSIGNED NULL DEFAULT 0 )";

	/**
	 * tipoPregunta, validar, largoMinimo and esCampoInicial are NOT NULL with a default because
	 * onUpgrade adds each of them with ALTER TABLE (versions 2, 8, 8 and 13), and SQLite accepts
	 * that only when a default is given.
	 */
	private static String crearPAbierta = "CREATE  TABLE IF NOT EXISTS `preguntaAbierta` "
			+"(  `idPreguntaLocal` INTEGER  PRIMARY KEY AUTOINCREMENT , "
			+ "`idPregunta` INTEGER , "
			+ "`idEncuesta` INT UNSIGNED NULL , "
			+ "`pregunta` VARCHAR(100) NULL , "
			+ "`largoMaximo` INT UNSIGNED NULL , "
			+ "`esObligatorio` TINYINT(1) NULL , "
			+ "`esObligatorioFelicitacion` TINYINT(1) NULL , "
			+ "`esObligatorioReclamo` TINYINT(1) NULL , "
			+ "`esObligatorioSugerencia` TINYINT(1) NULL , "
			+ "`orden` INT UNSIGNED NULL , "
			+ "`html` VARCHAR(100) NULL, "
			+ " `tipoPregunta` INT UNSIGNED NOT NULL DEFAULT 0, "
			+ " `validar` TINYINT(1) NOT NULL DEFAULT 0, "
			+ "`largoMinimo` INT UNSIGNED NOT NULL DEFAULT 0, "
			+ " `esCampoInicial` INT UNSIGNED NOT NULL DEFAULT 0, "
			+ " `itemsPAI` TEXT NULL) ";

	/**
	 * The composite key over idUsuario, idEncuesta and hash lets one user hold the same encuesta
	 * more than once, as long as the hash differs.
	 */
	private static String crearUsuarioEncuesta = "CREATE  TABLE IF NOT EXISTS `usuarioEncuesta` "
			+"(  `idUsuario` INT UNSIGNED NOT NULL , "
			+ "`idEncuesta` INT UNSIGNED NOT NULL , "
			+ "`hash` VARCHAR(45) NULL , "
			+ "`personal` VARCHAR(45) NULL , "
			+ "`idAsignacion` INT UNSIGNED NULL , "
			+ "`orden` INT UNSIGNED NULL, " 
			+ " PRIMARY KEY (`idUsuario`, `idEncuesta`, `hash`))";

	/**
	 * idSucursal is INTEGER PRIMARY KEY, so an explicit id is stored as given and a second insert
	 * with the same id fails on the key.
	 */
	private static String crearPuntoDeControl = "CREATE TABLE IF NOT EXISTS `puntoDeControl`"
			+"(`idSucursal` INTEGER PRIMARY KEY,"
			+"`nombre` VARCHAR(200) NULL,"
			+"`identificador` VARCHAR(200) NULL,"
			+"`direccion` VARCHAR(200) NULL)";
	
	/**
	 * This table and the two below are created together, by onCreate on a fresh install and by the
	 * version 7 block of onUpgrade on an existing one.
	 */
	private static String crearPreguntaMultiple = "CREATE TABLE IF NOT EXISTS `preguntaMultiple`"
			+"(`idPreguntaMultiple` INTEGER PRIMARY KEY,"
			+"`idEncuesta` INT UNSIGNED,"
			+"`pregunta` VARCHAR(200) NULL,"
			+"`estado` TINYINT UNSIGNED NOT NULL DEFAULT 1,"
			+"`tipo` TINYINT UNSIGNED NOT NULL DEFAULT 1)";
	
	private static String crearOpcionPreguntaMultiple = "CREATE TABLE IF NOT EXISTS `opcionPreguntaMultiple` "
			+"(`idOpcionPreguntaMultiple` INTEGER PRIMARY KEY,"
			+"`idPreguntaMultiple` INT UNSIGNED NOT NULL,"
			+"`opcion` VARCHAR(200) NOT NULL,"
			+"`orden` INT UNSIGNED NOT NULL,"
			+"`estado` INT UNSIGNED NOT NULL DEFAULT 1)";
	
	/**
	 * Nothing makes a pair of idRespuesta and idPreguntaMultiple unique here, so several rows may
	 * share them, one per idOpcionPreguntaMultiple.
	 */
	private static String crearRespuestaPreguntaMultiple = "CREATE TABLE IF NOT EXISTS `respuestaPreguntaMultiple` "
			+ "(`idRepuestaPreguntaMultiple` INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "`idRespuesta` INT NOT NULL,"
			+ "`idPreguntaMultiple` INT UNSIGNED NOT NULL,"
			+ "`idOpcionPreguntaMultiple` INT UNSIGNED NOT NULL)";
	
	/**
	 * The table has no declared primary key, so SQLite keys it by its hidden rowid and identical
	 * rows are allowed. Existing databases get it only from the version 16 upgrade.
	 */
	private static String crearEDClick = "CREATE  TABLE IF NOT EXISTS `encuestaDobleClick` "
			+"(" 
			+"  `ie` INT UNSIGNED NOT NULL,"
			+" `idEncuesta` INT UNSIGNED NULL , "
			+"`tipo` INT NULL , "
			+"`id` INT NULL , "
			+"`texto` TEXT NULL, "
			+"`imagen` BLOB NULL, " 
			+" `temp` TEXT NULL)";

	/* CONSTRUCTOR */
	public Conexion(Context context, SQLiteDatabase.CursorFactory factory) {
		// A null factory makes SQLite return its default cursors. The file name comes from
		// Constantes.dbQueopSQLite, and the helper does not open the file until the first
		// getWritableDatabase call.
		super(context, Constantes.dbQueopSQLite, factory, DB_VERSION);
	}

	/**
	 * Android runs this inside a transaction and stores DB_VERSION only after it succeeds, so a
	 * failing CREATE leaves no half-built schema and no recorded version.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/* CREAR LAS TABLAS */
		/* Tabla respuesta */
		db.execSQL(crearRespuesta);
		/* Tabla respuestaOpcion */
		db.execSQL(crearRespOpcion);
		/* Tabla respuestaAbierta */
		db.execSQL(crearRespAbierta);
		/* tabla usuario */
		db.execSQL(crearUsuario);
		/* tabla encuesta */
		db.execSQL(crearEncuesta);
		/* Tabla preguntaEncuesta */
		db.execSQL(crearPEncuesta);
		/* tabla preguntaAbierta */
		db.execSQL(crearPAbierta);
		
		/* Tabla encuestaDobleClick */
		db.execSQL(crearEDClick);
		
		/* Tabla UsuarioEncuesta */
		db.execSQL(crearUsuarioEncuesta);
		
		/* Tabla logCierre */
		db.execSQL(crearLogCierre);

		/* Tabla puntodeControl */
		db.execSQL(crearPuntoDeControl);
		
		/* Tabla Pregunta multiple */
		db.execSQL(crearPreguntaMultiple);
		
		/* Tabla Opcion Pregunta multiple */
		db.execSQL(crearOpcionPreguntaMultiple);
		
		/* Tabla Respuesta Pregunta multiple */
		db.execSQL(crearRespuestaPreguntaMultiple);
	}

	/**
	 * Like onCreate, this runs in one transaction before the new version is stored, so if any
	 * statement throws, the whole upgrade rolls back and is retried on the next open.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are separate ifs in ascending order, not else-ifs, so a device several
        // versions behind runs every later block in turn. From oldVersion 12, for example, the
        // blocks for 13, 14, 15 and 16 all run.
        if (oldVersion < 2) {
        	// An ALTER TABLE ADD COLUMN fails if the column already exists, so each block must run
        	// once per database; the oldVersion test is what guarantees that.
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `tipoPregunta` INT UNSIGNED NOT NULL DEFAULT 0");
        }
        if (oldVersion < 3) {
        	// IF NOT EXISTS in the shared CREATE string means this does nothing if the table is
        	// already present.
        	db.execSQL(crearLogCierre);
        }
        if (oldVersion < 4) {
        	db.execSQL("ALTER TABLE `preguntaEncuesta` ADD COLUMN `fija` INTEGER UNSIGNED NULL DEFAULT 0");
        }
        if (oldVersion < 5) {
        	// ADD COLUMN appends the column to existing rows with NULL, since none of these
        	// columns declares a default.
        	db.execSQL("ALTER TABLE `respuesta` ADD COLUMN `valorNps` INT UNSIGNED NULL");
        	db.execSQL("ALTER TABLE `respuesta` ADD COLUMN `comentarioNps` TEXT NULL;");
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `nps` TINYINT(1) NULL");
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `tipoNps` INT NULL");
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `preguntaNps` TEXT NULL");
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `preguntaPromotor` TEXT NULL");
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `preguntaNeutro` TEXT NULL");
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `preguntaDetractor` TEXT NULL;");
        }
        if (oldVersion < 6) {
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `tipoBienvenida` TINYINT(8) NULL DEFAULT 1");
        	// This runs right after the column is added, when every existing row holds the default
        	// 1. Rows whose bienvenida is '' switch to 0, while rows with text, or with NULL
        	// bienvenida (NULL = '' is not true), keep 1.
        	db.execSQL("UPDATE `encuesta` SET tipoBienvenida = 0 WHERE bienvenida = ''");
        }
        if (oldVersion < 7) {
        	// Reusing the CREATE strings gives the three tables the same columns as on a fresh
        	// install.
        	db.execSQL(crearPreguntaMultiple);
        	db.execSQL(crearOpcionPreguntaMultiple);
        	db.execSQL(crearRespuestaPreguntaMultiple);
        }
        if (oldVersion < 8) {
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `preguntaBuzon` TEXT NULL");
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `preguntaCampos` TEXT NULL");
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `validar` TINYINT(1) NOT NULL DEFAULT 0");
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `largoMinimo` INT UNSIGNED NOT NULL DEFAULT 0");
        }
        if (oldVersion < 9) {
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `tipoEncuesta` INT NULL DEFAULT 0");
        }
        if (oldVersion < 10) {
        	// The DEFAULT 0 is written into every existing usuario row, so accounts saved before
        	// this version read 0 for both columns.
        	db.execSQL("ALTER TABLE `usuario` ADD COLUMN `tipoListado` INT NULL DEFAULT 0");
        	db.execSQL("ALTER TABLE `usuario` ADD COLUMN `idSucursal` INT NULL DEFAULT 0");
        	
        	// orden has no default, so usuarioEncuesta rows that already existed get NULL here.
        	db.execSQL("ALTER TABLE `usuarioEncuesta` ADD COLUMN `orden` INT UNSIGNED NULL");
        }
        if (oldVersion < 11) {
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `version` INT NULL DEFAULT 0");
        }
        if (oldVersion < 12) {
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `idioma` INT NULL DEFAULT 0");
        	db.execSQL("ALTER TABLE `preguntaEncuesta` ADD COLUMN `orden` INTEGER UNSIGNED NULL DEFAULT 0");
        }
        if (oldVersion < 13) {
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `esCampoInicial` INT UNSIGNED NOT NULL DEFAULT 0");
        }
        if (oldVersion < 14) {
        	// Every existing encuesta row receives 3 through the default.
        	db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `timeoutReinicio` INT NOT NULL DEFAULT 3");
        }
        if (oldVersion < 15) {
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioFelicitacion` TINYINT(1) NULL");
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioSugerencia` TINYINT(1) NULL");
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioReclamo` TINYINT(1) NULL");
        }
        if (oldVersion < 16) {
        	// SQLite matches table names without regard to case, so ENCUESTA and RESPUESTA reach
        	// the encuesta and respuesta tables.
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `tieneTerminos` TINYINT(1) NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `terminos` TEXT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `tipoIconos` TINYINT(1) NULL");
        	db.execSQL("ALTER TABLE `RESPUESTA` ADD COLUMN `terminos` TINYINT(1) NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `dc` TINYINT(1) NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `tipoDc` INT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaPromotorDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaNeutroDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaDetractorDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `tipoSelectorDc` INT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaOtroPromotorDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaOtroNeutroDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaOtroDetractorDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `itemsPAI` TEXT NULL");
        	db.execSQL("ALTER TABLE `respuesta` ADD COLUMN `valorDc` INT UNSIGNED NULL");
        	db.execSQL("ALTER TABLE `respuesta` ADD COLUMN `comentarioDc` TEXT NULL");
        	db.execSQL("ALTER TABLE `respuesta` ADD COLUMN `respDc` INT UNSIGNED NULL");
        	// This is the first point where upgraded databases get encuestaDobleClick; IF NOT
        	// EXISTS covers a table that is already there.
        	db.execSQL(crearEDClick);
        	
        }
		System.out.println("Ejecuto on upgrade");
	}
}
