/*
 * Exercises the config stores and the app's database helper against real SQLite under Robolectric.
 * The first test shares one bare helper between the server and API config stores: it saves lists,
 * saves a changed entry again, and loads by group and type. The second copies the shipped database
 * asset and adds an index to it. It then opens the file through MSQLiteOpenHelper at version 101
 * with the asset's JSON config and checks what the upgrade keeps and what it drops.
 */
package com.valbelio.mitch.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.eye_candy.AppHost;
import com.valbelio.mitch.config.api.MAPIConfig;
import com.valbelio.mitch.config.api.MAPIConfigDB;
import com.valbelio.mitch.config.server.MServerConfig;
import com.valbelio.mitch.config.server.MServerConfigDB;
import com.valbelio.mitch.db.MSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibConfigDBTest {

	@Test
	public void configsAreSavedByGroupAndTypeThenUpdatedAndLoaded() {
		// The helper's onCreate and onUpgrade do nothing, so no table that the stores write to is
		// made here.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(AppHost.app(), "config.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};

		MServerConfigDB servers = new MServerConfigDB(helper);
		MServerConfig main = server("main", "10.0.0.1");
		assertTrue(servers.saveConfig(List.of(main, server("pic", "10.0.0.9"))));
		main.setIp("10.0.0.2");
		// Saving main again after changing its ip must replace the stored row, not add one; the
		// count of two for group api below shows that the group and type pair identifies a row.
		assertTrue(servers.saveConfig(main));
		MServerConfig loaded = servers.loadConfig("api", "main");
		assertEquals("10.0.0.2", loaded.getIp());
		assertEquals("8080", loaded.getPort());
		assertEquals("/index.php", loaded.getPath());
		assertEquals(2, servers.loadConfig("api").size());
		// A type never saved under the group gives null, not an empty config.
		assertNull(servers.loadConfig("api", "none"));

		// Both store kinds use the same helper and so the same config.db file.
		MAPIConfigDB apis = new MAPIConfigDB(helper);
		MAPIConfig login = api("login", "/user/login");
		assertTrue(apis.saveConfig(List.of(login, api("logout", "/user/logout"))));
		login.setPath("/user/login2");
		assertTrue(apis.saveConfig(login));
		assertEquals("/user/login2", apis.loadConfig("user", "login").getPath());
		assertEquals(2, apis.loadConfig("user").size());
	}

	@Test
	public void anUpgradeThatLosesAnIndexKeepsTheAppTable() throws Exception {
		// the app's database as shipped, with an index that its config does not list
		File file = new File(AppHost.app().getCacheDir(), "data2.db2");
		// openDatabase needs a file path, and an asset can only be read as a stream, so the asset
		// is first copied to a writable file in the cache directory.
		try (InputStream in = AppHost.app().getAssets().open("data2.db2")) {
			Files.write(file.toPath(), in.readAllBytes());
		}
		SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// After the upgrade this index must be gone (no row named IndexAreaLevel in
		// sqlite_master), yet all 39 rows of TableArea must still be there.
		old.execSQL("create index IndexAreaLevel on TableArea(level)");
		old.close();
		String config;
		try (InputStream in = AppHost.app().getAssets().open("data2_config.json")) {
			config = new String(in.readAllBytes(), "UTF-8");
		}

		// The check on getVersion shows that opening at 101 ran the upgrade to its end rather than
		// stopping part way.
		SQLiteDatabase db = new MSQLiteOpenHelper(AppHost.app(), file.getPath(), null, 101, config, null).getWritableDatabase();
		assertEquals(101, db.getVersion());
		try (Cursor areas = db.rawQuery("select count(*) from TableArea", null);
				Cursor index = db.rawQuery("select 1 from sqlite_master where name = 'IndexAreaLevel'", null)) {
			areas.moveToFirst();
			assertEquals(39, areas.getInt(0));
			assertEquals(0, index.getCount());
		}
		db.close();
	}

	/**
	 * Builds a server config in group api with a fixed port 8080 and path /index.php; only the
	 * type and ip vary, so the two built in the first test differ by type.
	 */
	private static MServerConfig server(String type, String ip) {
		MServerConfig config = new MServerConfig();
		config.setGroup_("api");
		config.setType(type);
		config.setIp(ip);
		config.setPort("8080");
		config.setPath("/index.php");
		return config;
	}

	private static MAPIConfig api(String type, String path) {
		MAPIConfig config = new MAPIConfig();
		config.setGroup_("user");
		config.setType(type);
		config.setPath(path);
		return config;
	}
}
