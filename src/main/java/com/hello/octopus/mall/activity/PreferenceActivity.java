/*
 * Shows a preference screen where the user picks a sex, a play mode, game labels and player
 * labels, and hands the choices back to the caller. The fixed sex, mode and city options are wired
 * in findViews. initData posts a request whose response supplies the game and player label lists.
 * showData turns those lists into TextViews in two FlowLayouts and then restores saved choices
 * from NetBarConfig through defaultSet. Clicks toggle view styles and the selection fields
 * together. Confirm writes the selections to NetBarConfig and returns them in a result Intent.
 */
package com.hello.octopus.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.bean.GameLabel;
import com.hello.octopus.mall.bean.PlayerLabel;
import com.hello.octopus.mall.bean.PreferenceSettingBean;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LabelUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reachable under the router key "preference". The activity itself handles reset and confirm in
 * onClick, while each label view gets a LabelOnClickListener.
 */
@Router(value = "preference")
public class PreferenceActivity extends  BaseActivity {

	/**
	 * Both containers are filled from the server response, and each is cleared before labels are
	 * added.
	 */
	private FlowLayout flGameLabels,flPlayerLabels;
//偏好设置
	public static final String SHARED_CITY = "shared_city";
	/**
	 * NetBarConfig keys that savePreference writes and the default* methods read back. SHARED_CITY
	 * is only written here.
	 */
	public static final String SHARED_SEX = "shared_sex";
	public static final String SHARED_MODE = "shared_mode";
	public static final String SHARED_GAMES = "shared_games";
	public static final String SHARED_LABELS = "shared_labels";
	/**
	 * Game selections are kept by label name, not id, because the GameMode tag carries only the
	 * name.
	 */
	private List<String> mSelectedGameLabels = new ArrayList<String>();
	/**
	 * Player selections are kept as view ids in string form, so the inserted "不限" label appears as
	 * "0".
	 */
	private List<String> mSelectedPlayerLabels = new ArrayList<String>();
	/**
	 * Holds the tag of the chosen sex view as a string, "0" to "2".
	 */
	private String mSelectedSex = "0";
	private String mSelectedMode = null;
	/**
	 * Nothing in this class assigns this field after initialization, so it is saved and returned
	 * as "0".
	 */
	private String mSelectedCity = "0";

	private TextView tvSexCurrent = null;
	private List<TextView> tvSexs = new ArrayList<TextView>();
	/**
	 * Parallel arrays: the view at index i gets tag sexTags[i], so each tag equals that view's
	 * position in tvSexs. defaultSex relies on this when it uses a stored value as an index.
	 */
	private int[] idSexs = {R.id.tv_sex_all, R.id.tv_sex_man,R.id.tv_sex_woman};
	private Integer sexTags[] = {0, 1, 2};
	private TextView tvModelCurrent = null;
	private List<TextView> tvModels = new ArrayList<TextView>();
	/**
	 * Same index-equals-tag rule as the sex views, which defaultModel relies on.
	 */
	private int[] idModels = {R.id.tv_model_all, R.id.tv_model_online,R.id.tv_model_offline};
	private Integer modelTags[] = {0, 1, 2};
	private TextView tvCityCurrent = null;
	private List<TextView> tvCitys = new ArrayList<TextView>();
	private int[] idCitys = {R.id.tv_city_all, R.id.tv_city_local};
	private Integer cityTags[] = {0, 1};
	private TextView tvGameCurrent = null;
	private List<TextView> tvGames = new ArrayList<TextView>();
	private TextView tvPlayerCurrent = null;

	/**
	 * Last successful server result. showData does nothing while it is null.
	 */
	private PreferenceSettingBean mPreSetting;
	private List<TextView> tvPlayer = new ArrayList<TextView>();

	/**
	 * Set from the user in initData, but defaultSex overwrites it before it is used for a
	 * selection.
	 */
	private String sex = null;



	@Override
	protected void initTitleView() {
		super.initTitleView();
		commonTitleView.setTitle("偏好设置");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected boolean isShowTitleView() {
		return true;
	}

	@Override
	protected void findViews() {
		// Reset and confirm both go to this activity's onClick.
		findViewById(R.id.tv_reset).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

		flGameLabels = (FlowLayout) findViewById(R.id.fl_game_labels);
		flPlayerLabels = (FlowLayout) findViewById(R.id.fl_player_labels);

		// Each fixed option gets its own listener carrying its group type, plus an Integer tag
		// equal to its index.
		for(int i = 0;i < idSexs.length; i++){
			TextView tv = (TextView) findViewById(idSexs[i]);
			tv.setOnClickListener(new LabelOnClickListener(LABEL_SEX));
			tv.setTag(sexTags[i]);
			tvSexs.add(tv);

		}
		for(int i = 0;i < idModels.length; i++){
			TextView tv = (TextView) findViewById(idModels[i]);
			tv.setOnClickListener(new LabelOnClickListener(LABEL_MODEL));
			tv.setTag(modelTags[i]);
			tvModels.add(tv);
		}

		for(int i = 0;i < idCitys.length; i++){
			TextView tv = (TextView) findViewById(idCitys[i]);
			tv.setOnClickListener(new LabelOnClickListener(LABEL_CITY));
			tv.setTag(cityTags[i]);
			tvCitys.add(tv);
		}

	}



	/**
	 * 不同设置type
	 */
	final static int LABEL_SEX = 1;
	/**
	 * Group type codes for LabelOnClickListener. LABEL_LOCATIONS is the type given to the player
	 * label views.
	 */
	final static int LABEL_MODEL = 2;
	final static int LABEL_CITY = 5;
	final static int LABEL_GAMES = 3;
	final static int LABEL_LOCATIONS = 4;
	/**
	 * 标签设置点击事件
	 */
	class LabelOnClickListener implements View.OnClickListener{

		/**
		 * One listener is created per view, with the group fixed when it is built.
		 */
		int mType;
		public LabelOnClickListener(int type){
			mType = type;
		}
		@Override
		public void onClick(View v) {
			// Passes the clicked view's id, which each toCheck method uses to find the view again
			// in its list, so ids must be unique within a list.
			switch (mType) {
				case LABEL_CITY:

					break;
				case LABEL_SEX:
					toCheckSex(v.getId());
					break;

				case LABEL_MODEL://打开模式
					toCheckModel(v.getId());
					break;
				case LABEL_GAMES://游戏类型

                    toCheckGameLabel(v.getId());
                    break;
				case LABEL_LOCATIONS://玩家标签

					toCheckPlayerLabel(v.getId());
					break;

			}

		}

	}

	/**
	 * 添加游戏类型
	 */
	class GameMode {
		/**
		 * Tag object of a game label view. The name doubles as the key in mSelectedGameLabels, and
		 * check records whether the label is selected.
		 */
		private  String name;
		private boolean check;

		public GameMode(String name,boolean ch) {
			this.name = name;
			this.check = ch;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isCheck() {
			return check;
		}
	}
	/**
	 * 加载后台获取的游戏类型
	 * @param games
     */
	private void loadGameLabels(List<GameLabel> games) {
		// A null or empty list leaves the layout untouched, so defaultGame then finds no views and
		// does nothing.
		if (games == null || games.size() <=0 ) {
			return;
		}

		// Inserts the "不限" entry with id 0 at index 0 of the caller's list itself. Index 0 is what
		// the toggle and default logic treat as the catch-all option.
		games.add(0, new GameLabel(0, "不限"));
		TextView tv = null;
		GameLabel game = null;
		int size = games.size();
		flGameLabels.removeAllViews();
		GameMode gm ;
		for (int i = 0; i < size; i++) {
			game = games.get(i);
			gm = new GameMode(game.getName(), false);
			LogUtils.d("loadGameLabels.id：" + game.getGameId());
			tv = LabelUtils.obtainPreSettingLabel(this, game.getName());
			// The view id becomes the server game id, which is how toCheckGameLabel locates this
			// view.
			tv.setId(game.getGameId());
			tv.setTag(gm);
			tv.setOnClickListener(new LabelOnClickListener(LABEL_GAMES));
			tvGames.add(tv);
			flGameLabels.addView(tv);
		}
	}

	/**
	 * 加载玩家标签
	 * @param players ：标签集合
     */
	private void loadPlayerLabels(List<PlayerLabel> players) {
		if (players == null || players.size() <=0 ) {
			return;
		}

		// Same catch-all insertion as for games. Its id 0 is what a reset in defaultPlayer looks
		// for.
		players.add(0, new PlayerLabel(0, "不限"));
		TextView tv = null;
		PlayerLabel player = null;
		int size = players.size();
		flPlayerLabels.removeAllViews();
		for (int i = 0; i < size; i++) {
			player = players.get(i);
			tv = LabelUtils.obtainPreSettingLabel(this, player.getName());
			tv.setId(player.getLabelId());
			// A Boolean tag marks the selection, false meaning unselected. toCheckPlayerLabel and
			// defaultPlayer read and replace it.
			tv.setTag(false);
			tv.setOnClickListener(new LabelOnClickListener(LABEL_LOCATIONS));
			tvPlayer.add(tv);
			flPlayerLabels.addView(tv);

		}
	}

	/**
	 * 默认设置偏好设置   true : 重置恢复默认
	 * @param isReSet
     */
	private void defaultSet(boolean isReSet) {
		// Each step also resets the matching selection field. With isReSet true, stored values are
		// ignored and the first option of each group is chosen. Only the reset path sends the
		// analytics event.
		defaultSex(isReSet);
		defaultModel(isReSet);
		defaultGame(isReSet);
		defaultPlayer(isReSet);
		if (isReSet) {
			MobclickAgent.onEvent(instance, "PREFERENCESETTING_RESERT_TOUCH");
		}
	}

	private void defaultGame(boolean isReset) {
		int size = tvGames.size();
		if (size > 0) {
			GameMode mode;
			String gameName;
			TextView tv;
			// On reset the wanted name is "不限", which matches the entry inserted at index 0, so
			// only that label ends up selected.
			String ids = "不限";
			if (!isReset) {
				ids = NetBarConfig.getString(SHARED_GAMES);
			}
			LogUtils.d("defaultGame.save ids:" + ids);
			// The stored value is the bracket-free list of names written by savePreference, for
			// example "不限" or "A, B".
			List<String> idList = getIdsByStr(ids);
			boolean hasGame = false;
			if (idList != null && idList.size() > 0) {
				hasGame = true;
			}
			for (int i = 0; i < size; i++) {
				tv = tvGames.get(i);
				mode = (GameMode) tv.getTag();
				gameName = mode.getName();
				LogUtils.d("defaultGame.gameName：" + gameName);

				// A label is selected if its name is in the list, or if nothing was saved and it
				// is the first label. An empty saved string gives an empty list, so only index 0
				// is selected. Every other label is deselected and its name removed, so the list
				// always matches the views.
				if ((!hasGame && i == 0) || idList.contains(gameName)) {
					if (!mSelectedGameLabels.contains(gameName)) {
						mSelectedGameLabels.add(gameName);
					}
					// The GameMode tag is changed in place and set back on the view.
					mode.setCheck(true);
					tv.setTag(mode);
					tv.setBackgroundResource(R.drawable.shape_preset_conner_selected);
					tv.setTextColor(getResources().getColor(R.color.color_fcb535));
				} else {
					mSelectedGameLabels.remove(gameName);

					mode.setCheck(false);
					tv.setTag(mode);
					tv.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
					tv.setTextColor(getResources().getColor(R.color.color_999999));
				}

			}
		}
	}
	private void defaultPlayer(boolean isReset) {
		int size = tvPlayer.size();
		if (size > 0) {
			TextView tv;
			// On reset "0" matches the id of the inserted first player label.
			String ids = "0";
			if (!isReset) {
				ids = NetBarConfig.getString(SHARED_LABELS);
			}

			LogUtils.d("defaultPlayer.save ids:" + ids);

			List<String> idList = getIdsByStr(ids);
			boolean hasLabel = false;
			if (idList != null && idList.size() > 0) {
				hasLabel = true;
			}

			for (int i = 0; i < size; i++) {
				tv = tvPlayer.get(i);
				// Compared as a string because mSelectedPlayerLabels holds ids in that form.
				String playerId = String.valueOf(tv.getId());

				if ((!hasLabel && i == 0) || idList.contains(playerId)) {
					if (!mSelectedPlayerLabels.contains(playerId)) {
						mSelectedPlayerLabels.add(playerId);
					}
					tv.setTag(true);
					tv.setBackgroundResource(R.drawable.shape_preset_conner_selected);
					tv.setTextColor(getResources().getColor(R.color.color_fcb535));
				} else {
					mSelectedPlayerLabels.remove(playerId);
					tv.setTag(false);
					tv.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
					tv.setTextColor(getResources().getColor(R.color.color_999999));
				}

			}
		}
	}

	/**
	 * Splits on commas, then strips '[' and ']' and trims each part. Both "3, 7" and List.toString
	 * output "[3, 7]" give ["3","7"]. Input that StringUtils.isEmpty treats as empty gives an
	 * empty list rather than null.
	 */
	private List<String> getIdsByStr(String strIds) {
		List<String> list = new ArrayList<>();
		if (!StringUtils.isEmpty(strIds)) {
			String[] ids = strIds.split(",");
			LogUtils.d("getIdsByStr.ids:" + ids);

			if (ids != null && ids.length > 0) {
				for (String s : ids ) {

					list.add(s.replace("[","").replace("]","").trim());
				}
				LogUtils.d("getIdsByStr.list:" + list.size());
			}
		}

		return list;
	}

	/**
	 * Clears the old highlight first, so a reset does not leave two sex options highlighted.
	 */
	private void defaultSex(boolean isReset) {
		if (tvSexCurrent != null) {
			tvSexCurrent.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
			tvSexCurrent.setTextColor(getResources().getColor(R.color.color_999999));
		}


		String tmp = "0";
		if(!isReset) {
			tmp = NetBarConfig.getString(SHARED_SEX);
		}



		// Precedence: the stored value, then "0" when not logged in, then the profile sex. The
		// profile value is swapped, "1" to "2" and "2" to "1", to fit this screen's order, where
		// index 1 is man and index 2 is woman.
		if (!StringUtils.isEmpty(tmp)) {
			sex = tmp;
		} else if (!NotifyCenter.isLogin) {
			sex ="0";
		} else {
			sex = NetBarConfig.getUser().getSex();
			if("1".equals(sex)){
				sex = "2";//女
			}else if("2".equals(sex)){
				sex = "1";//男
			}
		}


		// The string is used directly as an index into tvSexs, so after trimming it must be "0",
		// "1" or "2". For example, "2" selects tv_sex_woman.
		tvSexCurrent = tvSexs.get(Integer.valueOf(sex.trim()));
		mSelectedSex = tvSexCurrent.getTag().toString();
		tvSexCurrent.setBackgroundResource(R.drawable.shape_preset_conner_selected);
		tvSexCurrent.setTextColor(getResources().getColor(R.color.color_fcb535));

	}

	/**
	 *
	 * @param isReset ： true 重置偏好  获取默认值。
     */
	private void defaultModel(boolean isReset) {
		// Clears the old mode highlight so only one mode stays highlighted after a reset.
		if (tvModelCurrent != null) {
			tvModelCurrent.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
			tvModelCurrent.setTextColor(getResources().getColor(R.color.color_999999));
		}

		String tmp = "0";
		if(!isReset) {
			tmp = NetBarConfig.getString(SHARED_MODE);
		}
		// The stored mode is used as an index into tvModels. With no stored value the first option
		// is chosen and mSelectedMode comes from its tag, "0".
		if (!StringUtils.isEmpty(tmp)) {
			mSelectedMode = tmp;

			int i = Integer.valueOf(mSelectedMode);
			tvModelCurrent = tvModels.get(i);

		}else{
			tvModelCurrent = tvModels.get(0);
			mSelectedMode = tvModelCurrent.getTag().toString();
		}

		tvModelCurrent.setBackgroundResource(R.drawable.shape_preset_conner_selected);
		tvModelCurrent.setTextColor(getResources().getColor(R.color.color_fcb535));

	}

	/**
	 * Finds the clicked view by id, then flips its Boolean tag and its entry in
	 * mSelectedPlayerLabels. Selecting index 0 deselects all other labels, and selecting any other
	 * label deselects index 0. Deselecting a label does not reselect index 0, so the list can end
	 * up empty.
	 */
	private void toCheckPlayerLabel(int id) {


		TextView tv;
		int size = tvPlayer.size();
		for(int i = 0; i < size; i++){
			tv = tvPlayer.get(i);
			if (tv.getId() == id) {
				Boolean isCheck = (Boolean) tv.getTag();

				if (isCheck) {
					tv.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
					tv.setTextColor(getResources().getColor(R.color.color_999999));
				} else {
					tv.setBackgroundResource(R.drawable.shape_preset_conner_selected);
					tv.setTextColor(getResources().getColor(R.color.color_fcb535));
					if (i == 0) {
						//选中全部  其他的置为false
						cancelOtherLabel();
					} else {
						//选中第2个
						TextView tvAll = tvPlayer.get(0);
						tvAll.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
						tvAll.setTextColor(getResources().getColor(R.color.color_999999));
						tvAll.setTag(false);
						String playerId =String.valueOf(tvAll.getId());
						mSelectedPlayerLabels.remove(playerId);

					}
				}
				String playerId =String.valueOf(tv.getId());

				// The new tag is simply !isCheck.
				tv.setTag(!isCheck ? true :false);
				if (isCheck) {
					mSelectedPlayerLabels.remove(playerId);
				} else {
					if (!mSelectedPlayerLabels.contains(playerId)) {
						mSelectedPlayerLabels.add(playerId);
					}
				}
				break;
			}
		}
	}

	/**
	 * Same toggle rules as the player labels, but keyed by name through the GameMode tag. Each
	 * game that becomes selected also sends an analytics event named by SUtils.getPingYin of its
	 * name, when that result is not empty.
	 */
	private void toCheckGameLabel(int id) {
		LogUtils.d("toCheckGameLabel.id：" + id);
		int size = tvGames.size();
		TextView tv;
		for(int i = 0; i < size; i++){
			tv = tvGames.get(i);
			if (tv.getId() == id) {
				GameMode gm = (GameMode) tv.getTag();
				Boolean isCheck = gm.isCheck();

				if (isCheck) {
					//反初始化
					tv.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
					tv.setTextColor(getResources().getColor(R.color.color_999999));
				} else {
					tv.setBackgroundResource(R.drawable.shape_preset_conner_selected);
					tv.setTextColor(getResources().getColor(R.color.color_fcb535));
					if (i != 0) {
						//选中其他游戏，'全部”取消
						TextView tvAll = tvGames.get(0);
						tvAll.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
						tvAll.setTextColor(getResources().getColor(R.color.color_999999));
						GameMode all = (GameMode) tvAll.getTag();
						all.setCheck(false);
						tvAll.setTag(all);
						String name = all.getName();
						mSelectedGameLabels.remove(name);
					} else {
						//选中第1个，'全部”，其他游戏都取消
						cancelOtherGame();
						// Sent only when the catch-all game label is selected.
						MobclickAgent.onEvent(instance, "PREFERENCESETTING_CATEGORYALL_TOUCH");
					}
				}
				String name = gm.getName();
				gm.setCheck(!isCheck ? true :false);
				tv.setTag(gm);
				LogUtils.d("toCheckGameLabel | name:" + name + " , isCheck:" + !isCheck);

				if (isCheck) {
					mSelectedGameLabels.remove(name);
				} else {
					if (!mSelectedGameLabels.contains(name)) {
						mSelectedGameLabels.add(name);
					}

					//选中事件 ： 友盟
					String youmeng = SUtils.getPingYin(name);
					if (!StringUtils.isEmpty(youmeng)) {
						MobclickAgent.onEvent(instance, youmeng);
					}

				}
				break;
			}
		}
	}
	/**
	 * Starts at 1, so the catch-all label keeps its state; toCheckGameLabel marks it selected
	 * afterwards.
	 */
	private void cancelOtherGame() {
		int size = tvGames.size();

		GameMode gm;
		TextView tv;
		String name;
		for(int i = 1; i < size; i++){
			tv = tvGames.get(i);
			gm = (GameMode) tv.getTag();
			name = gm.getName();
			gm.setCheck(false);
			tv.setTag(gm);
			tv.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
			tv.setTextColor(getResources().getColor(R.color.color_999999));
			mSelectedGameLabels.remove(name);

		}
	}
	/**
	 * Like cancelOtherGame, it skips index 0 and clears the tag, style and list entry of every
	 * other player label.
	 */
	private void cancelOtherLabel() {
		int size = tvPlayer.size();

		TextView tv;
		String playerId;
		for(int i = 1; i < size; i++){
			tv = tvPlayer.get(i);
			playerId =String.valueOf(tv.getId());
			tv.setTag(false);
			tv.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
			tv.setTextColor(getResources().getColor(R.color.color_999999));
			mSelectedPlayerLabels.remove(playerId);

		}
	}
	/**
	 * Clicking the option that is already selected returns early, so the highlight stays and no
	 * analytics event repeats. Otherwise the new option is highlighted, the old one is dimmed, and
	 * the new tag is recorded.
	 */
	private void toCheckSex(int id) {
		if(tvSexCurrent != null && id == tvSexCurrent.getId()){//选中的是当前的标签

			return;

		}
		int size = tvSexs.size();
		TextView tv;
		for(int i = 0; i < size;i++){
			tv = tvSexs.get(i);
			if(tv.getId() == id){
				tv.setBackgroundResource(R.drawable.shape_preset_conner_selected);
				tv.setTextColor(getResources().getColor(R.color.color_fcb535));
				if (tvSexCurrent != null) {
					tvSexCurrent.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
					tvSexCurrent.setTextColor(getResources().getColor(R.color.color_999999));
				}
				tvSexCurrent = tv;
				mSelectedSex = tvSexCurrent.getTag().toString();
				//添加点击事件

				addPointSex();
				break;
			}
		}
	}
	/**
	 * Sends one analytics event for "0", "1" or "2". Any other value sends none.
	 */
	private void addPointSex() {
		//全部     性别不限
		//男      男大神
		//女			女神
		if (!StringUtils.isEmpty(mSelectedSex)) {
			if ("0".equals(mSelectedSex)) {
				MobclickAgent.onEvent(instance,"PREFERENCESETTING_SEXALL_TOUCH");//性别不限
			} else if ("1".equals(mSelectedSex)) {
				MobclickAgent.onEvent(instance,"PREFERENCESETTING_SEXMALE_TOUCH");//男大神

			} else if ("2".equals(mSelectedSex)) {
				MobclickAgent.onEvent(instance,"PREFERENCESETTING_SEXFEMALE_TOUCH");//女神

			}
		}

	}
	/**
	 * Same single-choice switch as toCheckSex, applied to the mode views.
	 */
	private void toCheckModel(int id) {
		if(tvModelCurrent != null && id == tvModelCurrent.getId()){
			return;
		}
		int size = tvModels.size();
		TextView tv;
		for(int i = 0; i < size;i++){
			tv = tvModels.get(i);
			if(tv.getId() == id){
				tv.setBackgroundResource(R.drawable.shape_preset_conner_selected);
				tv.setTextColor(getResources().getColor(R.color.color_fcb535));
				if (tvModelCurrent != null) {
					tvModelCurrent.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
					tvModelCurrent.setTextColor(getResources().getColor(R.color.color_999999));
				}
				tvModelCurrent = tv;
				mSelectedMode = tvModelCurrent.getTag().toString();
				addPointModel();//增加点击事件
				break;
			}
		}
	}
	/**
	 * Sends one analytics event for "0", "1" or "2". Any other value sends none.
	 */
	private void addPointModel() {
		//全部
		//线上：线上陪玩
		//线下：线下聚会
		if (!StringUtils.isEmpty(mSelectedMode)) {
			if ("0".equals(mSelectedMode)) {
				MobclickAgent.onEvent(instance, "PREFERENCESETTING_MODEUNLIMITED_TOUCH");
			} else if ("1".equals(mSelectedMode)) {
				MobclickAgent.onEvent(instance,"PREFERENCESETTING_MODEONLINE_TOUCH");
			} else if ("2".equals(mSelectedMode)) {
				MobclickAgent.onEvent(instance,"PREFERENCESETTING_MODEUNDERLINE_TOUCH");
			}
		}
	}



	@Override
	protected void initData() {
		// A null user leaves sex unchanged.
		User user = NetBarConfig.getUser();
		if(user != null){
			sex = user.getSex();
		}

		// Labels appear only after the response arrives, so the screen shows no game or player
		// labels until then.
		getPreferenceSetting();

	}

	/**
	 * 当获取到服务器返回的数据后更新UI
     */
	private void showData() {
		// defaultSet must run after both loads, because defaultGame and defaultPlayer walk tvGames
		// and tvPlayer.
		if (mPreSetting != null) {
			loadPlayerLabels(mPreSetting.getLabels());
			loadGameLabels(mPreSetting.getGames());
			//UI更新完成后  默认初始化数据
			defaultSet(false);
		}
	}

	/**
	 * 获取偏好设置数据
     */
	private void getPreferenceSetting() {
		LogUtils.e("PreferenceActivity.getPreferenceSetting--->");
		// Empty map, so the POST carries no fields.
		HashMap<String, String> params = new HashMap<>();
		// 1: POST
		StringRequest request = new StringRequest(1, Url.getPreferenceSetting.getUrl(), new StringRequesetListener() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("getPreferenceSetting.response: " + response);
				if (!StringUtils.isEmpty(response)) {
					ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
					// Only code "0" counts as success. On any other code the message is logged and
					// the screen stays without labels.
					if (responseResult.getCode().equals("0")) {
						try {
							// A parse failure here, or one thrown later inside showData, is caught
							// and only logged.
							List<GameLabel> gameList = (List<GameLabel>) JSONUtils.jsonArrayToListBean(GameLabel.class, responseResult.getResult().getJSONArray("games"));
							List<PlayerLabel> labelsList = (List<PlayerLabel>) JSONUtils.jsonArrayToListBean(PlayerLabel.class, responseResult.getResult().getJSONArray("labels"));
							mPreSetting = new PreferenceSettingBean();
							mPreSetting.setGames(gameList);
							mPreSetting.setLabels(labelsList);

							showData();

						} catch (Exception e) {
							LogUtils.e("onResponse: " + e.getLocalizedMessage());
						}
					} else {
						LogUtils.e("onResponse: " + responseResult.getMsg());
					}
				}
			}

			@Override
			public void onFailure(HttpError e) {
				// A network failure shows a toast and is not retried.
				ToastHelper.shortShow(instance, "请求失败");
				LogUtils.e("onFailure: " + e.getLocalizedMessage());

			}
		});

		request.setPostParameters(params);
		request.execute();
	}

	@Override
	protected int setLayoutRes() {
		return R.layout.activity_preference;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaiduStatService.onResume(instance, "PreferenceActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaiduStatService.onPause(instance, "PreferenceActivity");
	}



	@Override
	public void onClick(View v) {
		// Confirm saves and returns the selections, while reset restores defaults without saving.
		switch (v.getId()) {
			case R.id.tv_confirm:
				postCallBackData();
				break;
			case R.id.tv_reset:
				defaultSet(true);
				break;

		}
	}

	/**
	 * 返回选择的数据  （倾向   maybe)
	 */
	private void postCallBackData() {
		// Saves before building the Intent, so the stored values and the returned values come from
		// the same fields.
		savePreference();
		Intent intent = new Intent();
		intent.putExtra("city",mSelectedCity);
		intent.putExtra("sex",mSelectedSex);
		intent.putExtra("mode",mSelectedMode);
		// The extras use List.toString with brackets, for example "[不限]" for games and "[0]" for
		// players, whereas the stored values drop the brackets.
		intent.putExtra("gameIds",mSelectedGameLabels.toString());
		intent.putExtra("labelIds",mSelectedPlayerLabels.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Stores every selection. The lists are stored without brackets, so "[3, 7]" becomes "3, 7",
	 * which getIdsByStr parses back. Exceptions are printed and swallowed, so confirming still
	 * returns the result.
	 */
	private void savePreference() {
		try {
			String gameIds = mSelectedGameLabels.toString();
			String labelIds = mSelectedPlayerLabels.toString();
			String param_gameIds = "";
			String param_labelIds = "";
			if (!StringUtils.isEmpty(gameIds)) {
				param_gameIds = gameIds.replace("[",   "").replace("]", "");

			}
			if (!StringUtils.isEmpty(labelIds)) {
				param_labelIds = labelIds.replace("[",   "").replace("]", "");
			}
			LogUtils.d("savePreference |  param_gameIds:" + param_gameIds);
			LogUtils.d("savePreference | param_labelIds:" + param_labelIds);


			NetBarConfig.putString(SHARED_CITY, mSelectedCity);
			NetBarConfig.putString(SHARED_SEX, mSelectedSex);
			NetBarConfig.putString(SHARED_MODE, mSelectedMode);
			NetBarConfig.putString(SHARED_GAMES, param_gameIds);
			NetBarConfig.putString(SHARED_LABELS, param_labelIds);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
