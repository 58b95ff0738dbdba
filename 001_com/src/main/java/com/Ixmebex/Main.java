/*
 * JavaFX entry point that restores the signed-in user and language from a local SQLite store, then
 * shows either the main service layout or the login layout. For a signed-in user it also routes
 * WebSocket messages into the store and into on-screen notifications. Static fields expose the
 * user, stage, bundle, language and the running instance to other classes. start must run first,
 * since it sets the db and stage that initRootLayout, logOut and setLanguage use. Crash traces are
 * saved by an uncaught-exception handler and sent on the next start, and an update check at most
 * once a day clears cached content tables whose server timestamps are newer.
 */
package com.Ixmebex;

import com.Ixmebex.Service.AuthenticationManager;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.Service.UserManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.controller.page.SettingController;
import com.Ixmebex.controller.page.SignalController;
import com.Ixmebex.daemon.IxmeBexMediaPlayer;
import com.Ixmebex.enumIxmebex.Languages;
import com.Ixmebex.json.SignalParser;
import com.Ixmebex.json.UpdatesParser;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.SoundType;
import com.Ixmebex.model.economicCalendar.Row;
import com.Ixmebex.model.primary.User;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.NotificationUtil;
import com.Ixmebex.websocket.ConnectionHolder;
import com.Ixmebex.websocket.WebSocketClientEndPoint;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.install4j.api.launcher.Variables;

import impl.org.controlsfx.i18n.Localization;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.NodeOrientation;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.UIManager;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONObject;

import tray.notification.NotificationType;

public class Main extends Application{

	/**
	 * Null means no signed-in user; initRootLayout then loads the login layout, and logOut sets it
	 * back to null.
	 */
	public static User user;
	public static HostServices hostServices;
	public static Stage primaryStage;
	public static Main main;
	public static ResourceBundle bundle;
	/**
	 * Read when the scene is first created to choose right-to-left or inherited node orientation.
	 */
	public static Languages selectedLang;

	/**
	 * Stays null if construction throws, in which case no message handler is attached.
	 */
	public WebSocketClientEndPoint clientEndPoint;
	
	/**
	 * Epoch milliseconds of the last signal notification, used to allow at most one sound per 2000
	 * ms window.
	 */
	private long lastNotifTime = 0;
	private dbHelperSQLite db;
	private IxmeBexMediaPlayer mediaPlayer;
	/**
	 * Created by the first initRootLayout call only; later calls swap its root, so the orientation
	 * chosen at creation is kept.
	 */
	private Scene scene;
	/**
	 * Stays 0.0 if reading the compiler variable throws IOException, and is sent in crash reports.
	 */
	private double appVersion;

	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) {
		
		// Loaded first because both the crash report and the choice of layout depend on whether a
		// user exists.
		user = UserManager.getUser();
		db = dbHelperSQLite.getInstance();
		
		Main.main = this;
		Main.primaryStage = primaryStage;
		Main.hostServices = this.getHostServices();
		
		// An uncaught exception on any thread is printed and stored under "exception", so the
		// next start reports it below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			db.updateOrSaveData("exception", ExceptionUtils.getStackTrace(e));
		});
		
		// A stored "exception" entry means the previous run crashed. It is reported once here
		// before the UI is built, on the first start with a signed-in user (the report needs a
		// token).
		if(db.getData("exception") != null && user != null) {
			sendCrashReport("exited", db.getData("exception"));
		}
		
		try {
			appVersion = Double.parseDouble(Variables.getCompilerVariable("sys.version"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Main.primaryStage.setTitle("IXMEBEX Assist");
		Main.primaryStage.getIcons().add(new Image(getClass().getResourceAsStream("/icon/ic_logo_ixmebex.png")));
		primaryStage.setMinWidth(1216);
		primaryStage.setMinHeight(684);

		mediaPlayer = new IxmeBexMediaPlayer();
		
		String lang = db.getData("lang");
		// Languages.valueOf throws IllegalArgumentException if the stored name matches no
		// constant.
		selectedLang = (lang != null) ?
				Languages.valueOf(lang) : Languages.English;
		Localization.setLocale(new Locale(selectedLang.getLanguage(), selectedLang.getCountry()));
		bundle = ResourceBundle.getBundle("String/strings", Localization.getLocale());

		new LocationManager().checkIP(true);

		// Marks the socket disconnected before closing the session, saves each badge count under
		// its own key, then ends the JVM.
		Main.primaryStage.setOnCloseRequest(event -> {
			ConnectionHolder.socketConnected = false;

			if (ConnectionHolder.ixmebexSession != null) {
				try {
					ConnectionHolder.ixmebexSession.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(ConnectionHolder.mainLayoutController != null) {
				Map<String, Integer> counts = ConnectionHolder.mainLayoutController.getBadgeCounts();
				
				for (String key : counts.keySet()) {
					db.updateData(key, String.valueOf(counts.get(key)));
				}
			}

			Platform.exit();
			System.exit(0);
		});

		initRootLayout();
		
		// 86400000 ms is 24 hours; with a last check stored at 1,000,000 ms, the next check runs
		// only once the clock passes 87,400,000.
		if(System.currentTimeMillis() > Long.parseLong(db.getData("lastUpdateCheck")) + 86400000)
			checkForUpdates();
	}

	/**
	 * Reported traces are kept in one "exceptions" value joined by the "dldldld" separator. A
	 * trace equal to one already there is dropped without a request. Otherwise it is appended and
	 * POSTed with the user's bearer token, and the pending "exception" entry is deleted once the
	 * request succeeds or fails, so each crash is attempted once.
	 */
	private void sendCrashReport(String status, String crashContent) {
		String saved = db.getData("exceptions");
		
		// skip exceptions that were already reported
		if(saved != null) {
			String[] reportedExceptions = saved.split("dldldld");
			
			for (String exc : reportedExceptions) {
				if(exc.equals(crashContent)) {
					db.deleteData("exception");					
					return;
				}
			}
		}
		
		// Recorded before sending, so a trace is never sent twice even if the request fails; saved
		// "A" plus crash "B" becomes "AdldldldB".
		db.updateOrSaveData("exceptions", (saved != null ? saved + "dldldld" : "") + crashContent);
		
		RequestPackage rp = new RequestPackage();
		rp.setMethod("POST");
		rp.setUri(LocationManager.membersAPI + "crashReport");
		rp.setHeader("Authorization", "Bearer " + user.getToken());
		rp.setParam("userId", String.valueOf(user.getId()));
		rp.setParam("platform", "Desktop");
		rp.setParam("date", String.valueOf(new Date().getTime()));
		rp.setParam("version", String.valueOf(appVersion));
		rp.setParam("content", crashContent);

		Connection connec = new Connection(rp, new Connection.onDownloadCompletedListener() {
			@Override
			public void onDownloadComplete(String content) {
				db.deleteData("exception");
			}

			@Override
			public void onDownloadFailed(int responseCode, String responseMessage, String content) {
				db.deleteData("exception");					
			}
		});
		connec.start();
	}

	// region init Root Layout

	/**
	 * Initializes the root layout.
	 */

	public void initRootLayout() {
		try {
			// Load root layout from fxml file.
			FXMLLoader loader = new FXMLLoader();
			Parent parent;

			// A signed-in user gets the main layout, a socket endpoint with a message handler, and
			// a settings request. Otherwise any main controller is told to exit, the login layout
			// is loaded and a stored language is reset to English.
			if (user != null) {

				loader.setLocation(getClass().getResource("/view/MainServiceLayout.fxml"));
				parent = loader.load();

				try {
					// The flag is set before the endpoint is constructed, because the endpoint's
					// connecting thread reads it; it is cleared again if construction throws.
					ConnectionHolder.socketConnected = true;

					clientEndPoint = new WebSocketClientEndPoint();
				} catch (Exception ex) {
					System.err.println("URISyntaxException exception: " + ex.getMessage());
					ConnectionHolder.socketConnected = false;
				}

				// Dispatches on "subject": "ecEvent" updates an economic calendar row and
				// notifies, "test" only notifies, and any other subject is treated as a signal
				// message carrying a "signal" field.
				if (clientEndPoint != null) clientEndPoint.addMessageHandler(message -> {
					JSONObject messageObject = new JSONObject(message);

					String subject = messageObject.getString("subject");

					if(subject.equals("ecEvent")) {
						try {
							Row row = new ObjectMapper().readValue(messageObject.getString("event"), Row.class);
							
							db.updateECEvent(row);
							
							String event = "";
							// Picks the text after the event name; reminder "30" gives "\nIn 30
							// Minutes", and a value outside the four cases leaves it empty.
							switch (messageObject.getString("reminder")) {
								case "0":
									event = "\nActual Value: " + row.getActual();
									break;
								case "30":
									event = "\nIn 30 Minutes";
									break;
								case "60":
									event = "\nIn One Hour";
									break;
								case "120":
									event = "\nIn Two Hours";
									break;
							}
							
							String finalEvent = event;
							// Notifications are shown through Platform.runLater, so they run on
							// the JavaFX application thread.
							Platform.runLater(() ->
									NotificationUtil.showNotification(
											messageObject.getString("text"), row.getEvent() + finalEvent, NotificationType.CUSTOM));
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// Returns so an economic calendar message is never parsed as a signal.
						return;
					}	

					if(subject.equals("test")) {
						Platform.runLater(() ->
								NotificationUtil.showNotification(
										messageObject.getString("title"), messageObject.getString("text"), NotificationType.CUSTOM));	
						return;
					}

					Signal newSig = SignalParser.getSignal(new JSONObject(message).getString("signal"));

					if(newSig == null)
						return;

					JSONObject signalObject = new JSONObject(message);

					boolean notify = signalObject.getBoolean("notify");
					// Only subject "newSignal" inserts a row; every other subject updates the
					// stored signal's status.
					boolean isNew = signalObject.getString("subject").equals("newSignal");

					if (isNew) {
						dbHelperSQLite.getInstance().insertSignal(newSig);
					} else {
						db.updateSignalStatus(newSig, notify);
					}

					// The signal is already stored at this point, so a symbol outside all three
					// filter lists is saved but not shown.
					if(!(SignalController.symbolFilterSelectedTechnical.contains(newSig.getSymbol()) ||
							SignalController.symbolFilterSelectedTrading.contains(newSig.getSymbol()) ||
							SignalController.symbolFilterSelectedBinary.contains(newSig.getSymbol())))
						return;

					// While recent signals are still loading, an incoming signal is stored only
					// and not pushed to the UI.
					if(MainLayoutController.loadRecentSignalsPending)
						return;

					Platform.runLater(() -> {
						
						if(notify) {
							if(Boolean.parseBoolean(dbHelperSQLite.getInstance().getData("signalSoundActive"))) {
								// avoid playing the sound for signals arriving in quick succession
								if((System.currentTimeMillis() - lastNotifTime) > 2000)
									mediaPlayer.playSound(SoundType.SignalSound, Boolean.parseBoolean(dbHelperSQLite.getInstance().getData("signalDefault")));
									
								// Updated even when the sound is skipped: signals at 0 s, 1.5 s
								// and 3 s play the sound at most for the first, because each gap
								// is 1.5 s.
								lastNotifTime = System.currentTimeMillis();
								NotificationUtil.showNotification(newSig.getTitle(),
										new JSONObject(message).getString("text"), NotificationType.CUSTOM);
							}
						}

						// The controller is informed whether or not notify is set.
						ConnectionHolder.mainLayoutController.newSignalReceived(newSig, isNew, notify);
					});
				});

				new InterestManager().getMySettings(null);

			} else {
				if(ConnectionHolder.mainLayoutController != null)
					ConnectionHolder.mainLayoutController.exit();

				loader.setLocation(getClass().getResource("/view/LoginLayout.fxml"));
				parent = loader.load();
				
				// Resetting with isReset true deletes the stored "lang" entry, so this reset runs
				// once per stored value.
				if(db.getData("lang") != null)
					setLanguage(Languages.English, true);
			}

			if(scene == null) {
				scene = new Scene(parent);
				scene.setNodeOrientation(selectedLang.isRTL() ? NodeOrientation.RIGHT_TO_LEFT : NodeOrientation.INHERIT);
				primaryStage.setScene(scene);

				if (!primaryStage.isShowing()) {
					primaryStage.show();
				}
			} else {
				scene.setRoot(parent);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// endregion

	private void checkForUpdates() {
		// On a successful response, flags a critical update and clears cached tables whose server
		// timestamp is newer. A failed request is ignored.
		RequestPackage rp = new RequestPackage();
		rp.setMethod("GET");
		rp.setUri(LocationManager.membersAPI + "appVersionControl");

		Connection connec = new Connection(rp, new Connection.onDownloadCompletedListener() {
			@Override
			public void onDownloadComplete(String content) {
				// If the version cannot be read, MAX_VALUE keeps the critical-update comparison
				// false.
				double version = Double.MAX_VALUE;
				
				try {
					version = Double.parseDouble(Variables.getCompilerVariable("sys.version"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				Map<String, String> result = UpdatesParser.getUpdates(content, version);

				if(result == null)
					return;
				
				// The 0.0001 margin absorbs double rounding: critical 1.3 against version 1.2 sets
				// the flag, equal values do not.
				if(Double.parseDouble(result.get("critical")) > version + 0.0001)
					MainLayoutController.criticalUpdateAvailable.setValue(true);
				
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				
				try {
	                String curLastSettings = db.getData("lastSetting");
	                
					// On the first run the server timestamp is only stored. Later, a newer server
					// timestamp clears the cached settings and replaces the stored one. Brokers,
					// binaries and educations follow the same rule below.
					if(curLastSettings == null) {
						curLastSettings = result.get("settingLast");
						db.saveData("lastSetting", curLastSettings);
					}
						
					else if (sdf.parse(result.get("settingLast")).after(sdf.parse(curLastSettings))) {
						//TODO update just added settings after last update
						db.deleteSettings();
						db.updateData("lastSetting", result.get("settingLast"));
					}
					
					String brokerLast = db.getData("lastBroker");

					if(brokerLast == null)
						db.saveData("lastBroker", result.get("brokerLast"));
					else if (sdf.parse(result.get("brokerLast")).after(sdf.parse(brokerLast))) {
						db.updateData("lastBroker", result.get("brokerLast"));
						db.deleteBrokers();
					}
					
					String binaryLast = db.getData("lastBinary");

					if(binaryLast == null)
						db.saveData("lastBinary", result.get("binaryLast"));
					else if (sdf.parse(result.get("binaryLast")).after(sdf.parse(binaryLast))) {
						db.updateData("lastBinary", result.get("binaryLast"));
						db.deleteBinaries();
					}
					
					String eduLast = db.getData("lastEducation");

					if(eduLast == null)
						db.saveData("lastEducation", result.get("educationLast"));
					else if (sdf.parse(result.get("educationLast")).after(sdf.parse(eduLast))) {
						db.updateData("lastEducation", result.get("educationLast"));
						db.deleteEducations();
					}
					
					// Saved only after every comparison parses, so a ParseException leaves the old
					// time and the check runs again on the next start.
					db.updateOrSaveData("lastUpdateCheck", String.valueOf(System.currentTimeMillis()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDownloadFailed(int responseCode, String responseMessage, String content) {

			}
		});
		connec.start();
	}

	/**
	 * With tokenExpired true the server logout call is skipped. In both cases local data, symbol
	 * filters, user, badges and socket are reset, and the layout is rebuilt on the JavaFX thread,
	 * which shows the login layout since user is now null.
	 */
	public void logOut(boolean tokenExpired) {

		if (!tokenExpired) {
			AuthenticationManager.getInstance().logOut();
		}

		db.resetDB();
		
		SignalController.symbolFilterSelectedTrading = null;
		SignalController.symbolFilterSelectedTechnical = null;
		SignalController.symbolFilterSelectedBinary = null;

		user = null;

		if (ConnectionHolder.mainLayoutController != null) {
			ConnectionHolder.mainLayoutController.setBadgeCounts(0,0,0);
		}

		ConnectionHolder.socketConnected = false;

		if (ConnectionHolder.ixmebexSession != null) {
			try {
				ConnectionHolder.ixmebexSession.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Platform.runLater(() -> {
			try {
				initRootLayout();

				if (tokenExpired) {
					NotificationUtil.showNotification("Error",
							"You Can Log in on 1 device Only \nOR +6 Months Login Period", NotificationType.ERROR);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		});
	}
	
	/**
	 * Applies the locale and resource bundle, saves the language, and deletes cached content
	 * tables and signal content so they are reloaded in the new language before the main
	 * controller is notified.
	 */
	public void setLanguage(Languages lang, boolean isReset) {
		selectedLang = lang;
		Localization.setLocale(new Locale(lang.getLanguage(), lang.getCountry()));
		bundle = ResourceBundle.getBundle("String/strings", Localization.getLocale());
		
		dbHelperSQLite db = dbHelperSQLite.getInstance();
		db.updateOrSaveData("lang", lang.name());
		db.deleteBrokers();
		db.deleteBinaries();
		db.deleteEducations();
		db.deleteECEvents();
		db.deleteSignalsContent();
		
		if(isReset) {
			SettingController.selectedTab = 0;
			// Deleting after saving leaves no stored language, so the next start falls back to
			// English.
			db.deleteData("lang");
		}

		if(ConnectionHolder.mainLayoutController != null)
			ConnectionHolder.mainLayoutController.languageChanged(isReset);
	}
}
