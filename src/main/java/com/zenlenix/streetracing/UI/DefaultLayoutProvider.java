/*
 * Maps each screen or dialog of the game to a fixed layout resource ID from the generated R.layout
 * class of the lite5pp package, implementing LayoutProvider. Every method is a stateless getter
 * with no branching, so any instance returns the same IDs. Callers can pass these IDs straight to
 * LayoutInflater.inflate or setContentView. LayoutProviderFactory builds an instance of this class
 * in both screen-size cases it distinguishes.
 */
package com.zenlenix.streetracing.UI;

import com.zenlenix.streetracing.lite5pp.R;

/**
 * Holds no fields. The returned ints are generated at build time by the Android resource compiler,
 * so they identify resources only within one build and should not be persisted across app updates.
 */
public class DefaultLayoutProvider implements LayoutProvider {

	@Override
	public int getInvitationsLayout() {
		// Returns the invitations resource, which is separate from gangs_invitations returned by
		// getGangsInvitationsLayout.
		return R.layout.invitations;
	}

	@Override
	public int getGangProfileLayout() {
		return R.layout.gang_profile;
	}

	@Override
	public int getRecruitLayout() {
		return R.layout.recruit;
	}

	@Override
	public int getFightResultLayout() {
		return R.layout.fight_result;
	}

	@Override
	public int getOptionsLayout() {
		return R.layout.options;
	}

	@Override
	public int getUpgradeSkillPointsLayout() {
		return R.layout.upgrade_skill_points;
	}

	@Override
	public int getItemDialogLayout() {
		return R.layout.item_dialog;
	}

	@Override
	public int getLeaderBoardLayout() {
		return R.layout.leader_board;
	}

	@Override
	public int getFightActionLayout() {
		return R.layout.fight_action;
	}

	@Override
	public int getPostMessageLayout() {
		return R.layout.post_message;
	}

	@Override
	public int getMyWallLayout() {
		return R.layout.my_wall;
	}

	@Override
	public int getOffersLayout() {
		return R.layout.offers;
	}

	@Override
	public int getShoutoutLayout() {
		return R.layout.shoutout;
	}

	@Override
	public int getShoutoutMessageLayout() {
		return R.layout.shoutout_message;
	}

	@Override
	public int getGangnameDialogLayout() {
		return R.layout.gangname_dialog;
	}

	@Override
	public int getTwitterDialogLayout() {
		return R.layout.twitter_dialog;
	}

	@Override
	public int getCustomDialogLayout() {
		// custom_dialog and custom_dialog_box, returned by the next getter, are separate resource
		// files, so editing one does not change the other.
		return R.layout.custom_dialog;
	}

	@Override
	public int getCustomDialogBoxLayout() {
		return R.layout.custom_dialog_box;
	}

	@Override
	public int getDailyGiftsLayout() {
		return R.layout.daily_gifts;
	}

	@Override
	public int getListArmyLayout() {
		return R.layout.list_army;
	}

	@Override
	public int getJoinArmyLayout() {
		// The referenced resource is spelled join_arrmy, so any search for this layout file must
		// use that spelling.
		return R.layout.join_arrmy;
	}

	@Override
	public int getShoutoutArmyLayout() {
		return R.layout.shoutout_army;
	}

	@Override
	public int getPostShoutoutArmyLayout() {
		return R.layout.postshoutout_army;
	}

	@Override
	public int getCreateArmyLayout() {
		return R.layout.create_army;
	}

	@Override
	public int getTransferPointArmyLayout() {
		return R.layout.transferpoint_army;
	}

	@Override
	public int getAddsDialogLayout() {
		return R.layout.adds_dialog;
	}

	@Override
	public int getMainLayout() {
		return R.layout.main;
	}

	@Override
	public int getFeaturedAppWebviewLayout() {
		return R.layout.featuredappwebview;
	}

	@Override
	public int getInAppProductsLayout() {
		return R.layout.in_app_products;
	}

	@Override
	public int getGangFriendCodeDialogLayout() {
		return R.layout.gang_friend_code_dialog;
	}

	@Override
	public int getWeaponProduceLayout() {
		return R.layout.weapon_produce;
	}

	@Override
	public int getFactoryUpgradeLayout() {
		return R.layout.factory_upgrade;
	}

	@Override
	public int getForgetPasswordLayout() {
		return R.layout.forget_password;
	}

	@Override
	public int getFreeGiftsLayout() {
		return R.layout.free_gifts;
	}

	@Override
	public int getDailyOfferLayout() {
		return R.layout.dailyoffer;
	}

	@Override
	public int getFacebookFriendsLayout() {
		return R.layout.facebook_friends;
	}

	/**
	 * Returns godfather_new, a resource separate from godfather returned by getGodfatherLayout, so
	 * the two screens can be edited independently.
	 */
	@Override
	public int getGodfatherNewLayout() {
		return R.layout.godfather_new;
	}

	@Override
	public int getInappTimeBaseDialogLayout() {
		return R.layout.inapp_time_base_dialog;
	}

	@Override
	public int getFirstTimePurchaseOfferLayout() {
		return R.layout.firsttime_purchase_offer;
	}

	@Override
	public int getLimitedTimeBundleOfferLayout() {
		// The limited-time bundle offer has two separate layouts: this one, and
		// limitedtime_bundleoffer_availed returned by the next getter.
		return R.layout.limitedtime_bundleoffer;
	}

	@Override
	public int getLimitedTimeBundleOfferAvailedLayout() {
		return R.layout.limitedtime_bundleoffer_availed;
	}

	@Override
	public int getDailySpinGiftsLayout() {
		return R.layout.daily_spin_gifts;
	}


	@Override
	public int getMerceWeaponSuggestLayout() {
		return R.layout.merce_weapon_suggest;
	}

	@Override
	public int getLeaderboardRewardDialogLayout() {
		return R.layout.leaderboard_reward_dialog;
	}

	@Override
	public int getSpReallocationDialogLayout() {
		return R.layout.sp_reallocation_dialog;
	}

	@Override
	public int getEventsDialogLayout() {
		return R.layout.events_dialog;
	}

	@Override
	public int getEventsGlobalDialogLayout() {
		return R.layout.events_global_dialog;
	}

	@Override
	public int getHelpDialogLayout() {
		return R.layout.help_dialog;
	}

	@Override
	public int getTrainingLayout() {
		return R.layout.training;
	}

	@Override
	public int getGangsInvitationsLayout() {
		return R.layout.gangs_invitations;
	}

	@Override
	public int getGangsBossLeaveDialogLayout() {
		return R.layout.gangs_boss_leave_dialog;
	}

	@Override
	public int getGangsChangeGgNameDialogLayout() {
		return R.layout.gangs_change_gg_name_dialog;
	}

	@Override
	public int getRefillDialogLayout() {
		return R.layout.refill_dialog;
	}

	@Override
	public int getGangsWarsHistoryDialogLayout() {
		return R.layout.gangs_wars_history_dialog;
	}

	@Override
	public int getGanggroupsLayout() {
		return R.layout.ganggroups;
	}

	@Override
	public int getVisitGanggroupLayout() {
		return R.layout.visitganggroup;
	}

	@Override
	public int getGanggroupWarLayout() {
		return R.layout.ganggroup_war;
	}

	@Override
	public int getMessageDialogLayout() {
		return R.layout.message_dialog;
	}

	@Override
	public int getAssignGangRoleDialogLayout() {
		return R.layout.assigngangrole_dialog;
	}

	@Override
	public int getRegistrationLayout() {
		return R.layout.registration;
	}

	@Override
	public int getDashboardLayout() {
		return R.layout.dashboard;
	}

	@Override
	public int getWelcomeDialogLayout() {
		return R.layout.welcome_dialog;
	}

	@Override
	public int getProfileOptionsLayout() {
		return R.layout.profile_options;
	}

	@Override
	public int getJobsLayout() {
		return R.layout.jobs;
	}

	@Override
	public int getWeaponsLayout() {
		return R.layout.weapons;
	}

	@Override
	public int getMyGangLayout() {
		return R.layout.my_gang;
	}

	@Override
	public int getDoctorLayout() {
		return R.layout.doctor;
	}

	@Override
	public int getPropertiesLayout() {
		return R.layout.properties;
	}

	@Override
	public int getFightLayout() {
		return R.layout.fight;
	}

	@Override
	public int getBankLayout() {
		return R.layout.bank;
	}

	@Override
	public int getGodfatherLayout() {
		return R.layout.godfather;
	}

	@Override
	public int getHitlistLayout() {
		return R.layout.hitlist;
	}

	@Override
	public int getNewsLayout() {
		return R.layout.news;
	}

	
}
