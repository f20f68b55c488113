/*
 * Loads a web mini-game and relays messages between the game page, the host and sound playback
 * through the default EventBus. loadGame either reports a direct URL as loaded at once or asks
 * GameManager for the game. GameManager's GameLoader callbacks post MsgDownloadProgress and
 * MsgLoadingResult, and the main-thread handlers accept only messages tagged with
 * mCurrLoadGameTaskId before passing session data and the start page to mGameView. Bus messages
 * for JS events and callbacks are forwarded to the view, and enableAux is switched on when a sound
 * becomes the only track and off when none remain. The constructor registers on the bus, so
 * destroy must be called to unregister and release the managers and the view.
 */
package fentario.loops.minigame;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import fentario.loops.minigame.download.DownloadTask;
import fentario.loops.minigame.interfaces.IGame;
import fentario.loops.minigame.interfaces.IGameView;
import fentario.loops.minigame.interfaces.ILoadGameCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebGameController
		implements IGameView.IGameViewHandler
{

	private GameManager mGameManager = null;
	private SoundManager mSoundManager = null;

	protected IGameView mGameView = null;
	private GameLoader mGameLoader = null;
	/**
	 * Task id of the load whose messages are accepted; Integer.MIN_VALUE means none, and -1 marks
	 * a direct URL or a load whose id GameManager has not yet returned.
	 */
	private int mCurrLoadGameTaskId = Integer.MIN_VALUE;

	protected int mHostId = -1;
	protected int mMyUserId = -1;
	protected int mCurrGameId = -1;
	protected int mCurrRoundId = -1;
	protected String mGameZone = "";

	/**
	 * Set by onGameReportReady; until then onGameReportNewState ignores every reported state.
	 */
	protected boolean mIsGameReady = false;
	protected int mCurrentGameVersion = -1;
	protected GameFactory mGameFactory;

	GameStateListener gameStateListener;

	public WebGameController(Context context, GameFactory gameFactory)
	{
		mGameFactory = gameFactory;
		mGameManager = new GameManager(context, mGameFactory.getPublicKey());
		mSoundManager = new SoundManager(1, 44100, 20);

		// This registration pairs with the unregister in destroy; until destroy runs, the bus
		// keeps delivering messages to this controller.
		EventBus.getDefault().register(this);
	}

	public void setGameStateListener(GameStateListener listener)
	{
		gameStateListener = listener;
	}

	protected boolean amITheHost()
	{
		return mHostId == mMyUserId;
	}

	public void destroy()
	{
		EventBus.getDefault().unregister(this);

		mGameLoader = null;

		// Only a task issued by GameManager is cancelled; -1 covers a direct URL load and the
		// moment before load returns an id, and neither has a task to stop.
		if (mCurrLoadGameTaskId != Integer.MIN_VALUE && mCurrLoadGameTaskId != -1)
		{
			if (mGameManager != null)
			{
				mGameManager.stopA(mCurrLoadGameTaskId);
				mCurrLoadGameTaskId = Integer.MIN_VALUE;
			}
		}

		mIsGameReady = false;

		// data
		{
			if (mGameManager != null)
				mGameManager.destroy();
		}

		// view
		{
			if (mGameView != null)
			{
				if (mGameFactory != null)
				{
					mGameFactory.destroyGameView(mGameView);
				}
				mGameView = null;
			}

			mSoundManager.stopAll();
			enableAux(false);
		}

		mCurrGameId = -1;
		mCurrentGameVersion = -1;

		// Cleared last, so getSessionData must not be called after destroy because it dereferences
		// the factory.
		mGameFactory = null;
	}

	/**
	 * Builds the init object handed to the page. It looks up settings by mCurrGameId and
	 * mCurrentGameVersion, so callers set both first, as handleMsgUI(MsgLoadingResult) does. A
	 * JSONException is only printed, and the object is returned with whatever keys were added
	 * before it.
	 */
	protected JSONObject getSessionData()
	{
		JSONObject settings;
		settings = mGameFactory.getGameSettingsBy(mCurrGameId, mCurrentGameVersion);

		JSONObject sessionData = new JSONObject();
		try
		{
			sessionData
					.put("app_platform", "android")
					.put("app_version_code", 1L)
					.put("app_version_name", "1.0")
					.put("user_id", mMyUserId)
					.put("host_id", mHostId)
					.put("game_id", mCurrGameId)
					.put("game_settings", settings)
					.put("game_version", mCurrentGameVersion)
					.put("session_id", "")
					.put("extend", "")
					.put("zone", mGameZone)
					.put("system_language", Locale.getDefault().getLanguage());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sessionData;
	}

	/**
	 * Receives GameManager's load callbacks and turns each into a bus message tagged with mTaskId,
	 * so the controller's main-thread handlers can match it to the current load. Setting mTaskId
	 * to Integer.MIN_VALUE disowns the loader, because the handlers never accept that id.
	 */
	private static class GameLoader
			implements ILoadGameCallback
	{

		private int mGameId;
		private int mTaskId = Integer.MIN_VALUE;
		private int mGameVersion;

		public GameLoader(int gameId, int version)
		{
			mGameId = gameId;
			mGameVersion = version;
		}

		static int getGameId(GameLoader loader)
		{
			return loader.mGameId;
		}

		static int getGameVersion(GameLoader loader)
		{
			return loader.mGameVersion;
		}

		static int getTaskId(GameLoader loader)
		{
			return loader.mTaskId;
		}

		static void setTaskId(GameLoader loader, int taskId)
		{
			loader.mTaskId = taskId;
		}

		/**
		 * Lets the outer class report a direct URL as loaded without going through GameManager.
		 */
		static void postLoadedMsg(GameLoader loader, String startPage, boolean isDirectPage)
		{
			loader.sendLoadedMsg(startPage, isDirectPage);
		}

		@Override
		public void onFailedToLoad(LOAD_RESULTS result)
		{
			EventBus.getDefault().post(new MsgLoadingResult(result, mTaskId, mGameId, mGameVersion, null, false));
		}

		@Override
		public void onLoadGame(File startPage)
		{
			MoLog.d("UPLOAD_LOG_TAG", "onLoadGame file://" + startPage.getAbsolutePath());
			sendLoadedMsg("file://" + startPage.getAbsolutePath(), false);
		}

		@Override
		public void onDownloadProgress(int current, int total)
		{
			EventBus.getDefault().post(new MsgDownloadProgress(mTaskId, current, total));
		}

		private void sendLoadedMsg(String startPage, boolean isDirectPage)
		{
			EventBus.getDefault().post(new MsgLoadingResult(LOAD_RESULTS.SUCCEEDED, mTaskId, mGameId, mGameVersion, startPage, isDirectPage));
		}

	}

	protected String getUserAgent()
	{
		return "";
	}

	/**
	 * Starts loading iGame unless it matches the loader already held; the result arrives later
	 * through handleMsgUI. gameStateListener.onStartLoadGame fires even when the request is then
	 * dropped as a repeat.
	 */
	public void loadGame(IGame iGame)
	{

		if (iGame == null)
		{
			return;
		}

		if (gameStateListener != null)
			gameStateListener.onStartLoadGame(iGame);

		if (mGameLoader != null)
		{
			// A request with the same id and version as the held loader is dropped. mGameLoader
			// stays set after its load finishes, so a repeat of a completed game is dropped as
			// well.
			if (GameLoader.getGameId(mGameLoader) == iGame.getGameId() && GameLoader.getGameVersion(mGameLoader) == iGame.getVersion())
			{
				return;
			}

			// Disowns the previous loader, so any message it still posts carries Integer.MIN_VALUE
			// and is rejected.
			GameLoader.setTaskId(mGameLoader, Integer.MIN_VALUE);
		}

		mIsGameReady = false;

		mGameLoader = new GameLoader(iGame.getGameId(), iGame.getVersion());
		String directUrl = iGame.getDirectUrl();
		MoLog.d("UPLOAD_LOG_TAG", directUrl);
		if (directUrl != null && directUrl.length() != 0)
		{
			// mCurrLoadGameTaskId is set before posting because a post made on the main thread
			// reaches the MAIN subscriber immediately, which would otherwise reject the message.
			GameLoader.setTaskId(mGameLoader, -1);

			mCurrLoadGameTaskId = GameLoader.getTaskId(mGameLoader);
			GameLoader.postLoadedMsg(mGameLoader, directUrl, true);
		}
		else
		{
			// The loader holds -1 while load runs, so a callback fired inside load carries -1 and
			// still matches mCurrLoadGameTaskId; afterwards both switch to the id that load
			// returned.
			GameLoader.setTaskId(mGameLoader, -1);

			mCurrLoadGameTaskId = GameLoader.getTaskId(mGameLoader);
			GameLoader.setTaskId(mGameLoader, mGameManager.load(iGame, mGameLoader, DownloadTask.Priority.PLAY));
			mCurrLoadGameTaskId = GameLoader.getTaskId(mGameLoader);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void handleMsgUI(MsgDownloadProgress msg)
	{
		// The Integer.MIN_VALUE check keeps messages from disowned loaders out even when no load
		// is pending.
		if (mCurrLoadGameTaskId != Integer.MIN_VALUE && MsgDownloadProgress.getTaskId(msg) == mCurrLoadGameTaskId)
		{
			onLoadingProgress(MsgDownloadProgress.getCurrent(msg), MsgDownloadProgress.getTotal(msg));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void handleMsgUI(MsgLoadingResult msg)
	{
		if (mCurrLoadGameTaskId != Integer.MIN_VALUE && MsgLoadingResult.getTaskId(msg) == mCurrLoadGameTaskId)
		{
			// Progress is shown as complete before the result is handled, whatever the outcome.
			onLoadingProgress(100, 100);
			if (MsgLoadingResult.getResult(msg) != ILoadGameCallback.LOAD_RESULTS.SUCCEEDED)
			{
				onLoadGame(MsgLoadingResult.getResult(msg), MsgLoadingResult.getGameId(msg), MsgLoadingResult.getGameVersion(msg));
			}
			else if (MsgLoadingResult.getStartPageOrUrl(msg) == null || MsgLoadingResult.getStartPageOrUrl(msg).length() == 0)
			{
				onLoadGame(ILoadGameCallback.LOAD_RESULTS.FAILED_TO_UNZIP, MsgLoadingResult.getGameId(msg),
						MsgLoadingResult.getGameVersion(msg));
			}
			else
			{
				mSoundManager.stopAll();
				enableAux(false);

				// Id and version are stored before getSessionData, which reads them to fetch the
				// settings; mGameView must already be set here.
				mCurrGameId = MsgLoadingResult.getGameId(msg);
				mCurrentGameVersion = MsgLoadingResult.getGameVersion(msg);

				mGameView.loadGame(getSessionData(), MsgLoadingResult.getStartPageOrUrl(msg), MsgLoadingResult.isDirectUrl(msg));
				onLoadGame(MsgLoadingResult.getResult(msg), MsgLoadingResult.getGameId(msg),
						MsgLoadingResult.getGameVersion(msg));
			}

			// Clearing the id makes any later message from the same task, such as a second result,
			// be ignored.
			mCurrLoadGameTaskId = Integer.MIN_VALUE;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void handleMsgUI(MsgEmitEventToJS msg)
	{
		if (mGameView != null)
		{
			mGameView.emitEventToGame(msg.mEventId, msg.mData);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void handleMsgUI(MsgInvokeCallbackToJS msg)
	{
		if (mGameView != null)
		{
			mGameView.invokeCallbackToGame(MsgInvokeCallbackToJS.getCallbackId(msg), MsgInvokeCallbackToJS.getCallbackData(msg));
		}
	}

	@Override
	public void onGamePlaySound(String url, int count, String callbackId)
	{
		if (url.startsWith("file://"))
		{
			url = url.substring("file://".length());
		}

		url += ".pcm";
		int trackId = mSoundManager.play(url, count).getId();
		JSONObject data = new JSONObject();
		try
		{
			data.put("track_id", trackId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The track id goes back to the page over the bus and reaches the view through
		// handleMsgUI(MsgInvokeCallbackToJS).
		EventBus.getDefault().post(new MsgInvokeCallbackToJS(callbackId, data));

		// Aux is enabled only when this play produced a valid track and that track is now the only
		// one, so later overlapping sounds leave it as it is.
		if (trackId >= 0 && mSoundManager.getTracksCount() == 1)
		{
			mNoAuxDataCount = 0;
			enableAux(true);
		}
	}

	private int mNoAuxDataCount = 0;

	protected void onLoadingProgress(int current, int total)
	{
		if (gameStateListener != null)
			gameStateListener.onProgress(current, total);
	}

	/**
	 * The listener hears of every outcome, success or failure, but receives only the id and
	 * version; the result itself is only logged.
	 */
	protected void onLoadGame(ILoadGameCallback.LOAD_RESULTS result, int gameId, int gameVersion)
	{
		if (gameStateListener != null)
			gameStateListener.onLoadGame(gameId, gameVersion);
		MoLog.i("UPLOAD_LOG_TAG", "====== onLoadGame: " + result + ", gameId: " + gameId);
	}

	@Override
	public void onGameStopPlaying(int trackId)
	{
		mSoundManager.stop(trackId);
		// Aux is switched off once the last track has stopped, mirroring the start condition in
		// onGamePlaySound.
		if (mSoundManager.getTracksCount() == 0)
		{
			enableAux(false);
		}
	}

	@Override
	public void onGameReportReady(int gameId)
	{
		Log.d("WebGameViewholder", "onGameReportReady:" + gameId);
		mCurrGameId = gameId;
		mIsGameReady = true;
	}

	@Override
	public void onGameReportNewState(byte stateId, JSONObject stateData, int stateTTL)
	{
		if (!mIsGameReady)
		{
			return;
		}

		amITheHost();
	}

	/**
	 * Called with false whenever all sounds are stopped and with true when a sound becomes the
	 * only playing track.
	 */
	protected abstract void enableAux(boolean start);

    /**
     * Carries a callback id and data for the page; the handler reads them through the static
     * accessors.
     */
    public static class MsgInvokeCallbackToJS
    {

        private String    mCallbackId;
        private JSONObject mCallbackData;

        static String getCallbackId(MsgInvokeCallbackToJS msg)
        {
            return msg.mCallbackId;
        }

        static JSONObject getCallbackData(MsgInvokeCallbackToJS msg)
        {
            return msg.mCallbackData;
        }

        public MsgInvokeCallbackToJS(String callbackId, JSONObject data)
        {
            mCallbackId = callbackId;
            mCallbackData = data;
        }
    }


    private static class MsgDownloadProgress
    {

        private int mTaskId;
        private int mCurrent;
        private int mTotal;

        static int getCurrent(MsgDownloadProgress msg)
        {
            return msg.mCurrent;
        }

        static int getTaskId(MsgDownloadProgress msg)
        {
            return msg.mTaskId;
        }

        static int getTotal(MsgDownloadProgress msg)
        {
            return msg.mTotal;
        }

        public MsgDownloadProgress(int taskId, int current, int total)
        {
            mTaskId = taskId;
            mCurrent = current;
            mTotal = total;
        }
    }

    /**
     * Outcome of one load: the result, the task and game it belongs to, and the start page path or
     * URL with a flag telling whether it is a direct URL.
     */
    private static class MsgLoadingResult
    {

        private ILoadGameCallback.LOAD_RESULTS result;
        private int mTaskId;
        private int mGameId;
        private int mGameVersion;
        private String mStartPageOrUrl;
        private boolean mIsDirectUrl;

        static int getGameId(MsgLoadingResult msg)
        {
            return msg.mGameId;
        }

        static int getGameVersion(MsgLoadingResult msg)
        {
            return msg.mGameVersion;
        }

        static boolean isDirectUrl(MsgLoadingResult msg)
        {
            return msg.mIsDirectUrl;
        }

        static ILoadGameCallback.LOAD_RESULTS getResult(MsgLoadingResult msg)
        {
            return msg.result;
        }

        static String getStartPageOrUrl(MsgLoadingResult msg)
        {
            return msg.mStartPageOrUrl;
        }

        static int getTaskId(MsgLoadingResult msg)
        {
            return msg.mTaskId;
        }

        public MsgLoadingResult(ILoadGameCallback.LOAD_RESULTS result, int taskId, int gaId, int gameVersion, String startPageOrUrl,
                                boolean isDirectUrl)
        {
            this.result = result;
            mTaskId = taskId;
            mGameId = gaId;
            mGameVersion = gameVersion;
            mStartPageOrUrl = startPageOrUrl;
            mIsDirectUrl = isDirectUrl;
        }
    }
}
