/*
 * Holds the string names of analytics events, and a few property keys, as public static String
 * fields. The fields are not final, so any code can reassign one at runtime, and every later
 * caller then sends the new text. The text itself is the recorded name: editing it, even its
 * spacing or case, records a different event from those stored before. Most names are
 * comma-separated parts, with a screen or dialog first and then the action, sometimes followed by
 * a detail. The tutorial names use a StepN: prefix instead.
 */
package com.melviren.roleplayinggame.utils;

/**
 * Analytics event names and event property keys
 */
public class AnalyticsEvents {
	/**
	 * Login and registration outcomes come in Success and Failure pairs that share one prefix, so
	 * both results of an action group under it.
	 */
	public static String loginSuccessEvent = "Login, Success";

	public static String loginFailureEvent = "Login, Failure";

	public static String registrationSuccessEvent = "Registration, Success";

	public static String registrationFailureEvent = "Registration, Failure";

	public static String logoutEvent = "Logout";

	/**
	 * Four back names with different text, so each back path is counted apart from the others.
	 */
	public static String backEvent = "Back";

	public static String menuBackEvent = "MBack";

	public static String backButtonEvent = "back button";

	public static String topBackEvent = "TopBack";

	/**
	 * PreRegistration is its own prefix, separate from the Registration pair above.
	 */
	public static String preRegistrationSuccessEvent = "PreRegistration, Success";

	public static String preRegistrationFailureEvent = "PreRegistration, Failure";

	public static String loginSignupEvent = "Login, Signup";

	public static String loginLoginEvent = "Login, login";

	public static String forgetPasswordEvent = "Login, forgetPwd";

	public static String forgetPasswordSendEvent = "ForgetPwd, Send";

	public static String registrationNextEvent = "Registration, Next";

	/**
	 * The tutorial names carry their step number inside the text, from Step1 to Step11, so a step
	 * added or renumbered needs its number written into each of its names.
	 */
	public static String tutorialStartEvent = "Tutorial Start";

	public static String step1JobsEvent = "Step1: Jobs";

	public static String step1DoJobEvent = "Step1: Do Job";

	public static String step2WeaponsEvent = "Step2: Weapons";

	public static String step2TapWeaponEvent = "Step2: Tap Weapon";

	public static String step2BuyWeaponEvent = "Step2: Buy Weapon";

	public static String step3PropertiesEvent = "Step3: Properties";

	public static String step3TapPropertyEvent = "Step3:Tap Property";

	public static String step3BuyPropertyEvent = "Step3: Buy Property";

	public static String step4FightEvent = "Step4: Fight";

	public static String step4TapFightEvent = "Step4: Tap Fight";

	public static String step4FightResultEvent = "Step4: Fight Result";

	public static String step5RecruitEvent = "Step5:Recruit";

	public static String step5TapInviteEvent = "Step5:Tap Invite";

	public static String step5InviteSuccessEvent = "Step5: Invite Success";

	public static String step6HitlistEvent = "Step6: Hitlist";

	public static String step6AttackEvent = "Step6: Attack";

	public static String step6AttackResultEvent = "Step6: Attack Result";

	public static String step7GodfatherEvent = "Step7: Godfather";

	public static String step8HealthRefillEvent = "Step8: Health Refill";

	public static String step8HealthRefillSuccessEvent = "Step8: HealthRefill Success";

	public static String step9ProfileEvent = "Step9: Profile";

	public static String step9RunnerEvent = "Step9:Runner";

	/**
	 * Step9 has a separate name for each of its three choices, followed by one name for the
	 * profile's success.
	 */
	public static String step9WrestlerEvent = "Step9: Wrestler";

	public static String step9FighterEvent = "Step9:Fighter";

	public static String step9ProfileSuccessEvent = "Step9: Profile Success";

	public static String step10RegisterEvent = "Step10:Register";

	public static String step10RegistrationSuccessEvent = "Step10: Registration Success";

	public static String step11TrainingEvent = "Step11: Training";

	public static String step11TapTrainEvent = "Step11: Tap Train";

	public static String step11TrainingSuccessEvent = "Step 11: Training Success";

	/**
	 * Each Dashboard name pairs the fixed Dashboard prefix with one destination, giving one name
	 * per entry point.
	 */
	public static String dashboardJobsEvent = "Dashboard, Jobs";

	public static String dashboardWeaponsEvent = "Dashboard, Weapons";

	public static String dashboardFightEvent = "Dashboard, Fight";

	public static String dashboardPropertiesEvent = "Dashboard, Properties";

	public static String dashboardHitlistEvent = "Dashboard, Hitlist";

	public static String dashboardInvitationsEvent = "Dashboard, Invitations";

	public static String dashboardWatchlistEvent = "Dashboard, Watchlist";

	public static String dashboardGodfatherEvent = "Dashboard, Godfather";

	public static String dashboardDoctorEvent = "Dashboard, Doctor";

	public static String dashboardBankEvent = "Dashboard, Bank";

	public static String dashboardLeaderboardEvent = "Dashboard, Leaderboard";

	public static String dashboardNewsEvent = "Dashboard, News";

	public static String dashboardMyWallEvent = "Dashboard, My Wall";

	public static String dashboardOptionsEvent = "Dashboard, Options";

	public static String dashboardShoutOutEvent = "Dashboard, ShoutOut";

	public static String dashboardTrainingsEvent = "Dashboard, Trainings";

	public static String dashboardGangsEvent = "Dashboard, Gangs";

	public static String dashboardUnderworldEvent = "Dashboard, Underworld";

	public static String dashboardChallengesEvent = "Dashboard, Challenges";

	public static String dashboardFbLikeEvent = "Dashboard, FBLike";

	public static String fbLikeButtonsEvent = "FB Like Buttons";

	public static String jobPerformEvent = "Job, PerformJob";

	public static String weaponBuyEvent = "Weapon, Buy";

	public static String weaponSellEvent = "Weapon, Sell";

	public static String weaponFwInstallEvent = "Weapon, FWInstall";

	public static String weaponSaveEvent = "Weapon, Save";

	/**
	 * All Fight names share the Fight prefix. The two Result names add a third part for the chosen
	 * outcome.
	 */
	public static String fightGangLoadIssueEvent = "Fight, GangLoadIssue";

	public static String fightAddToHitlistEvent = "Fight, Add2HL";

	public static String fightPunchEvent = "Fight, Punch";

	public static String fightFightEvent = "Fight, Fight";

	public static String fightRivalEvent = "Fight, Rival";

	public static String fightResultOkEvent = "Fight, Result, OK";

	public static String fightResultPowerUpEvent = "Fight, Result, GetPowerUp";

	public static String fightEnablePowerUpEvent = "Fight, EnablePowerUp";

	public static String fightDisablePowerUpEvent = "Fight, DisablePowerUp";

	public static String fightSaveEvent = "Fight, Save";

	public static String fightPowerUpOrderEvent = "Fight, PowerUpOrder";

	public static String fightPowerUpHideEvent = "Fight, PowerUpHide";

	/**
	 * FactoryDialog names use three parts where there is a sub-step (FirstTime, GetMore, Upgrade)
	 * and two parts otherwise.
	 */
	public static String factoryFirstTimeOkEvent = "FactoryDialog, FirstTime, OK";

	public static String factoryPlaceOrderEvent = "FactoryDialog, PlaceOrder";

	public static String factoryOrderCompleteEvent = "FactoryDialog, OrderComplete";

	public static String factoryGetMoreBuyEvent = "FactoryDialog, GetMore, Buy";

	public static String factoryGetMoreRemainingEvent = "FactoryDialog, GetMore, Remaing";

	public static String factoryGetMoreFinishEvent = "FactoryDialog, GetMore, Finish";

	public static String factoryUpgradeOkEvent = "FactoryDialog, Upgrade, ok";

	public static String factoryUpgradeLaterEvent = "FactoryDialog, Upgrade, Later";

	public static String propertiesZooInstallEvent = "Properties, ZooLifeInstall";

	public static String propertiesBuyEvent = "Properties, Buy";

	public static String propertiesSellEvent = "Properties, Sell";

	public static String propertiesSaveEvent = "Properties, Save";

	public static String trainingsSaveEvent = "Trainings, Save";

	public static String levelUpFbEvent = "LevelUp, FB";

	public static String levelUpTweetEvent = "LevelUp, Tweet";

	/**
	 * Only the skill-points name adds Upgrade as a middle part; the other LevelUp names have two
	 * parts.
	 */
	public static String levelUpSkillPointsEvent = "LevelUp, Upgrade, SKillPoints";

	public static String hitlistEmptyEvent = "Hitlist, Empty";

	public static String hitlistAttackEvent = "Hitlist, Attack";

	/**
	 * Single and All variants of accept and reject are separate names, so bulk actions are counted
	 * apart from single ones.
	 */
	public static String invitationAcceptEvent = "Invitation, Accept";

	public static String invitationRejectEvent = "Invitation, Reject";

	public static String invitationAcceptAllEvent = "Invitation, AcceptAll";

	public static String invitationRejectAllEvent = "Invitation, RejectAll";

	public static String watchListAddEvent = "WatchList, Add";

	/**
	 * WatchList names other than Add put Action as the middle part before the specific action.
	 */
	public static String watchListDetailsEvent = "WatchList, Action, Details";

	public static String watchListRemoveEvent = "WatchList, Action, Remove";

	public static String watchListMessageEvent = "WatchList, Action, Message";

	public static String watchListAddToHitlistEvent = "WatchList, Action, Add2HL";

	public static String watchListPunchEvent = "WatchList, Action, Punch";

	public static String watchListFightEvent = "WatchList, Action, Fight";

	public static String watchListChallengeEvent = "WatchList, Action, Challenge";

	public static String watchListSuicideEvent = "WatchList, Action, Suicide";

	public static String watchListTransferRpEvent = "WatchList, Action, TransferRP";

	public static String godfatherOffersEvent = "GodFather, Offers";

	public static String godfatherPowerUpBuyNameEvent = "GodFather, PowerUp, Buy, Name";

	public static String godfatherBlackMarketEvent = "GodFather, BlackMarket";

	public static String godfatherPromosEvent = "GodFather, Promos";

	/**
	 * Each GWDialog name covers one shortfall or offer, so each one is counted on its own.
	 */
	public static String gwNotEnoughRpEvent = "GWDialog, NotEnoughRP";

	public static String gwNotEnoughEnergyEvent = "GWDialog, NotEnoughEnergy";

	public static String gwAvailBlockUserOfferEvent = "GWDialog, AvailBlockUserOffer";

	public static String gwNotEnoughStaminaEvent = "GWDialog, NotEnoughStamina";

	public static String gwNotEnoughHealthEvent = "GWDialog, NotEnoughHealth";

	public static String doctorRefillEvent = "Doctor, Refill";

	public static String doctorNoThanksEvent = "Doctor, NoThanks";

	public static String bankWithdrawEvent = "Bank, WithDraw";

	public static String bankDepositEvent = "Bank, Deposit";

	public static String bankDepositAllEvent = "Bank, DepositAll";

	public static String leaderboardTabsEvent = "Leaderboard, Tabs";

	public static String newsViewEvent = "News, View";

	public static String newsFightbackEvent = "News, Fightback";

	public static String newsHitlistEvent = "News, Hitlist";

	/**
	 * Holds the same text as newsViewEvent, so events sent through either field are recorded under
	 * one name.
	 */
	public static String newsViewAltEvent = "News, View";

	public static String newsPunchEvent = "News, Punch";

	public static String newsShoutoutEvent = "News, Shoutout";

	public static String myWallReplyEvent = "MyWall, Reply";

	public static String myWallBlockEvent = "MyWall, Block";

	public static String blockUsersUnblockEvent = "BlockUsers, Unblock";

	public static String myWallLoadBlockedUsersEvent = "MyWall, LoadBlockedUsers";

	public static String myWallDeleteEvent = "MyWall, Delete";

	public static String optionsEvent = "Options";

	/**
	 * Options alone is the screen's name, and Options, Save is the action taken on it.
	 */
	public static String optionsSaveEvent = "Options, Save";

	public static String shoutOutRefreshEvent = "ShoutOut, Refresh";

	public static String shoutOutShoutEvent = "ShoutOut, Shout";

	public static String shoutOutShoutOutEvent = "ShoutOut, Shout, ShoutOut";

	public static String shoutOutAdminMessageClickEvent = "ShoutOut, AdminMessage, Click";

	public static String shoutoutLoadBlockedUsersEvent = "Shoutout, LoadBlockedUsers";

	public static String shoutoutBlockEvent = "Shoutout, Block";

	/**
	 * These names nest ShoutOut as a middle part after Underworld, which keeps them apart from the
	 * top-level ShoutOut names.
	 */
	public static String underworldShoutEvent = "Underworld, ShoutOut, Shout";

	public static String underworldRefreshEvent = "Underworld, ShoutOut, Refresh";

	public static String underworldJoinEvent = "Underworld, Join";

	public static String challengesSupportEvent = "Challenges, Support";

	public static String inAppBuyEvent = "InApp, Buy";

	/**
	 * The purchase outcomes put Purchase as a middle part before Success or Failure, while the Buy
	 * name has only two parts.
	 */
	public static String inAppPurchaseSuccessEvent = "InApp, Purchase, Success";

	public static String inAppPurchaseFailureEvent = "InApp, Purchase, Failure";

	/**
	 * A property key rather than an event name: it labels a value attached to an event.
	 */
	public static String currentScreenNameKey = "Current Screen Name";

	/**
	 * A second Success and Failure pair for paid items, separate from the InApp pair above.
	 */
	public static String purchasePaidSuccessEvent = "Purchase Paid Item, Success";

	public static String purchasePaidFailureEvent = "Purchase Paid Item, Failure";

	/**
	 * Property keys like currentScreenNameKey, not event names of their own.
	 */
	public static String itemIdKey = "Item ID";

	public static String purchaseItemKey = "Purchase Item";

	public static String itemCategoryKey = "Item Category";

	public static String nationsMapScreenEvent = "Nations, Map Screen";

	/**
	 * Holds the same text as propertiesBuyEvent, so either field records the same event.
	 */
	public static String propertiesBuyAltEvent = "Properties, Buy";

	/**
	 * Puts the verb View first, unlike the screen-then-action order most names follow.
	 */
	public static String armiesScreenViewEvent = "View, Armies Screen";

}
