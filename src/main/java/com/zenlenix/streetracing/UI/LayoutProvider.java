/*
 * Declares one argument-free int getter per screen or dialog and nothing else, so it holds no
 * state and needs no call order. No method has a default body, so adding a getter here forces
 * every implementing class to supply one.
 */
package com.zenlenix.streetracing.UI;

/**
 * Hands out the layout resource id of each screen and dialog. Screens get the provider from
 * LayoutProviderFactory.getInstance(); DefaultLayoutProvider is the one implementation.
 */
public interface LayoutProvider {

	int getInvitationsLayout();
	int getGangProfileLayout();
	int getRecruitLayout();
	int getFightResultLayout();
	int getOptionsLayout();
	int getUpgradeSkillPointsLayout();
	int getItemDialogLayout();
	int getLeaderBoardLayout();
	int getFightActionLayout();
	int getPostMessageLayout();
	int getMyWallLayout();
	int getOffersLayout();
	int getShoutoutLayout();
	int getShoutoutMessageLayout();
	int getGangnameDialogLayout();
	int getTwitterDialogLayout();
	int getCustomDialogLayout();
	/**
	 * This is a getter separate from getCustomDialogLayout just above, so a caller must pick the
	 * one its dialog inflates.
	 */
	int getCustomDialogBoxLayout();
	int getDailyGiftsLayout();
	int getListArmyLayout();
	int getJoinArmyLayout();
	int getShoutoutArmyLayout();
	int getPostShoutoutArmyLayout();
	int getCreateArmyLayout();
	int getTransferPointArmyLayout();
	int getAddsDialogLayout();
	int getMainLayout();
	int getFeaturedAppWebviewLayout();
	int getInAppProductsLayout();
	int getGangFriendCodeDialogLayout();
	int getWeaponProduceLayout();
	int getFactoryUpgradeLayout();
	int getForgetPasswordLayout();
	int getFreeGiftsLayout();
	int getDailyOfferLayout();
	int getFacebookFriendsLayout();
	/**
	 * The interface does not tie this to getGodfatherLayout near the end, so changing one id
	 * leaves the other as it is.
	 */
	int getGodfatherNewLayout();
	int getInappTimeBaseDialogLayout();
	int getFirstTimePurchaseOfferLayout();
	int getLimitedTimeBundleOfferLayout();
	/**
	 * This has its own getter apart from getLimitedTimeBundleOfferLayout, so the two may return
	 * different ids.
	 */
	int getLimitedTimeBundleOfferAvailedLayout();
	int getDailySpinGiftsLayout();
	int getMerceWeaponSuggestLayout();
	int getLeaderboardRewardDialogLayout();
	int getSpReallocationDialogLayout();
	int getEventsDialogLayout();
	int getEventsGlobalDialogLayout();
	int getHelpDialogLayout();
	int getTrainingLayout();
	int getGangsInvitationsLayout();
	int getGangsBossLeaveDialogLayout();
	int getGangsChangeGgNameDialogLayout();
	int getRefillDialogLayout();
	int getGangsWarsHistoryDialogLayout();
	int getGanggroupsLayout();
	int getVisitGanggroupLayout();
	int getGanggroupWarLayout();
	int getMessageDialogLayout();
	int getAssignGangRoleDialogLayout();
	int getRegistrationLayout();
	int getDashboardLayout();
	int getWelcomeDialogLayout();
	int getProfileOptionsLayout();
	int getJobsLayout();
	int getWeaponsLayout();
	int getMyGangLayout();
	int getDoctorLayout();
	int getPropertiesLayout();
	int getFightLayout();
	int getBankLayout();
	int getGodfatherLayout();
	int getHitlistLayout();
	int getNewsLayout();
}
