/*
 * Mutable, Serializable state of one player session: current stats such as cash, energy and
 * experience, counters and per-sync deltas, lists of training entries and job events, and job and
 * training summaries. Callers fill fields through setters and the two add methods. reset() clears
 * only the per-sync part, so everything else carries over from one sync to the next. Apart from
 * reset and the add methods, members are plain accessors.
 */
package com.melviren.roleplayinggame.model;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PlayerProgress implements Serializable{

    /**
     * Each new instance draws a fresh random UUID, so two instances share a sessionId only if
     * setSessionId copies one over.
     */
    private UUID sessionId = UUID.randomUUID();
    private long startedAt = 0;
    private double cash = 0;
    private double experience = 0;
    private double expenses = 0;
    private double income = 0;
    private int jobCount = 0;
    private int trainingCount = 0;
    private int jobsDone = 0;
    private int trainingsDone = 0;
    /**
     * energy has no initializer and starts at 0; tier also starts at 0, which the constructor then
     * sets again.
     */
    private int energy;
    private int streak = 0;
    private int mastery = 0;
    private int exp = 0;
    private int ranking = 0;
    private int rewardPoints = 0;
    private int turns = 0;
    private long timestamp = 0;
    private int trainingEnergy = 0;
    private long deadline = 0;
    private double bonus = 0;
    private double penalty = 0;
    private int levelUps = 0;
    private int jobsCompleted = 0;
    private long nextSync = 0;
    private int lastJobId = 0;
    private long lastSync = 0;
    private int pendingJobs = 0;
    private boolean synced = false;
    private int syncRetries = 0;
    private boolean running = false;
    private int tier;
    /**
     * These four are public and also returned live by their getters, so changes made through
     * either route show here.
     */
    public List<TrainingEntry> trainingEntries = new ArrayList<>();
    public List<JobEvent> jobEvents = new ArrayList<>();
    public JobsSummary jobsSummary = new JobsSummary();
    public TrainingSummary trainingSummary = new TrainingSummary();
	private boolean dirty=false;
	/**
	 * No member here assigns syncJobs, so getSyncJobs returns null on a new instance and callers
	 * must handle null.
	 */
	private List<JobRecord> syncJobs;
	/**
	 * totalPay and totalEnergy are only read in this class, so both read 0 on a new instance;
	 * totalEnergy is separate from trainingEnergy and from JobsSummary's total.
	 */
	private double totalPay=0;
	private int totalEnergy=0;
		/**
		 * setAttributes replaces this map reference outright, and no getter returns it.
		 */
		private HashMap<String,PlayerAttributes> attributes=new HashMap<String, PlayerAttributes>();
	
	public PlayerProgress()
	{
		// Sets tier to 0 explicitly; every other field takes its initializer or the type default.
		this.setTier(0);
		
		
	}
	public double getTotalPay() {
		return totalPay;
	}
	public int getTotalEnergy() {
		return totalEnergy;
	}
	public List<JobRecord> getSyncJobs() {
		return syncJobs;
	}
	public JobsSummary getJobsSummary() {
		return jobsSummary;
	}
	public TrainingSummary getTrainingSummary() {
		return trainingSummary;
	}
	public UUID getSessionId() {
		return sessionId;
	}
	/**
	 * experience (double) and exp (int) are separate fields, and setting one leaves the other
	 * unchanged.
	 */
	public void setExperience(double d) {
		this.experience = d;
	}

	public void setEnergy(int i) {
		this.energy = i;
	}


	public void setTimestamp(long currentTimeMillis) {
		this.timestamp = currentTimeMillis;
	}

	public void setAttributes(HashMap<String, PlayerAttributes> attributes) {
		this.attributes = attributes;
	}
	public void setSessionId(UUID sessionId) {
		this.sessionId = sessionId;
	}
	public void setJobsSummary(JobsSummary jobsSummary) {
		this.jobsSummary = jobsSummary;
	}
	/**
	 * Appends to whichever list jobEvents holds now, so after reset() the event lands in the fresh
	 * list; a null jobEvent throws NullPointerException from getTimestamp before anything is
	 * added.
	 */
	public void addJobEvent(JobEvent jobEvent) {
		jobEvent.getTimestamp();
		jobEvents.add(jobEvent);
	}
	public void setTrainingSummary(TrainingSummary trainingSummary) {
		this.trainingSummary = trainingSummary;
	}
	
	/**
	 * Appends to the current trainingEntries list; ArrayList accepts null, so a null entry is
	 * stored as is.
	 */
	public void addTrainingEntry(TrainingEntry trainingEntry) {
		trainingEntries.add(trainingEntry);
	}
	/**
	 * running starts false, and reset() does not change it.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}
	public int getEnergy() {
		return this.energy;
	}
	/**
	 * synced starts false, and reset() leaves it as it is.
	 */
	public void setSynced(boolean b) {
		this.synced = b;
		
		
	}
	public void setExpenses(double d) {
		this.expenses = d;
		
	}
	public void setJobCount(int size) {
		this.jobCount = size;
		
	}
	public void setNextSync(long l) {
		this.nextSync = l;
	}
	public double getExperience() {
	
		return this.experience;
	}
	public void setIncome(double d) {
		this.income = d;
		
	}
	public void setJobsDone(int i) {
		this.jobsDone = i;
		
	}
	public void setLastSync(long parseLong) {
		this.lastSync = parseLong;
	}
	public double getExpenses() {
		return this.expenses;
	}
	public void setCash(double totalCash) {
		this.cash = totalCash;
		
	}
	public void setTrainingsDone(int i) {
		this.trainingsDone = i;
	}
	public double getIncome() {
		return this.income;
	}
	public void setBonus(double d) {
		this.bonus = d;		
	}
	public void setMastery(int i) {
		this.mastery = i;
		
	}
	public double getCash() {
		return this.cash;
	}
	public void setPenalty(double d) {
		this.penalty = d;
		
	}
	public void setExp(int awring) {
		this.exp = awring;
		
	}
	public int getJobCount() {
		return this.jobCount;
	}
	public void setTrainingEnergy(int totalEnergy) {
		this.trainingEnergy = totalEnergy;
		
	}
	public int getJobsDone() {
		
		return this.jobsDone;
	}
	public void setLevelUps(int levups) {
		this.levelUps = levups;
		
	}
	public int getTrainingsDone() {
		return this.trainingsDone;
	}
	public void setJobsCompleted(int awjobc) {
		this.jobsCompleted = awjobc;
	}
	public int getMastery() {
		
		return this.mastery;
	}
	public void setLastJobId(int lastjobid) {
		this.lastJobId = lastjobid;
		
	}
	public int getExp() {
		return this.exp;
	}
	public void setPendingJobs(int i) {
		this.pendingJobs = i;
		
	}
	public long getTimestamp() {
		return this.timestamp;
		
	}
	public void setTier(int tier) {
		this.tier = tier;
		
	}
	public int getTrainingEnergy() {
		return this.trainingEnergy;
	}
	public double getBonus() {
		return this.bonus;
	}
	public double getPenalty() {
		return this.penalty;
	}
	public boolean isRunning() {
		return running;
	}
	/**
	 * syncRetries is never assigned in this class, so this returns 0 on a new instance.
	 */
	public int getSyncRetries() {
		return this.syncRetries;
	}
	public int getLevelUps() {
		return this.levelUps;
	}
	public int getJobsCompleted() {
		return this.jobsCompleted;
	}
	public long getNextSync() {
		return this.nextSync;
	}
	public int getLastJobId() {
		return this.lastJobId;
	}
	public long getLastSync() {
		return this.lastSync;
	}
	public int getPendingJobs() {
		return this.pendingJobs;
	}
	public boolean isSynced() {
	
		return this.synced;
	}
	public List<TrainingEntry> getTrainingEntries() {
		return this.trainingEntries;
	}
	public List<JobEvent> getJobEvents() {
		return this.jobEvents;
	}

	

	// ---- core: values sent by SyncXmlBuilder ----
	// What SyncXmlBuilder reads for each sync tag (callers set these): cashInHand = cash, numberOfJobs =
	// jobCount, currentEnergy = energy, currentHealth = trainingsDone, currentStamina = exp,
	// experiencePoints = experience, income, upkeep; isFactoryCollect = jobsCompleted, FactoryWeaponcount =
	// lastJobId, FactorPropertyId = nextSync, FactoryWeaponid = lastSync; weapons = trainingEntries,
	// properties = jobEvents; syncId = sessionId; a sync is sent only while isRunning().
	private double jobCashDelta;
	/**
	 * The three cash deltas, energyDelta, healthDelta and hoursConsumed are zeroed by reset();
	 * upkeep, specialCash, numberOfSpecialJobs and the two fields after it keep their values
	 * across resets.
	 */
	private double propertyCashDelta;
	private double weaponCashDelta;
	private int energyDelta;
	/** Health points refilled since the last sync (GameUtils). */
	private int healthDelta;
	/**
	 * upkeep is stored as given; nothing here subtracts it from cash.
	 */
	private double upkeep;
	private int hoursConsumed;
	private double specialCash;
	private int numberOfSpecialJobs;
	private int facebookLikeStatus;
	private boolean mercTrainingComplete;

	public double getJobCashDelta() {
		return jobCashDelta;
	}
	public void setJobCashDelta(double jobCashDelta) {
		this.jobCashDelta = jobCashDelta;
	}
	public double getPropertyCashDelta() {
		return propertyCashDelta;
	}
	public void setPropertyCashDelta(double propertyCashDelta) {
		this.propertyCashDelta = propertyCashDelta;
	}
	public double getWeaponCashDelta() {
		return weaponCashDelta;
	}
	public void setWeaponCashDelta(double weaponCashDelta) {
		this.weaponCashDelta = weaponCashDelta;
	}
	public int getEnergyDelta() {
		return energyDelta;
	}
	public void setEnergyDelta(int energyDelta) {
		this.energyDelta = energyDelta;
	}
	public int getHealthDelta() {
		return healthDelta;
	}
	public void setHealthDelta(int healthDelta) {
		this.healthDelta = healthDelta;
	}
	public double getUpkeep() {
		return upkeep;
	}
	public void setUpkeep(double upkeep) {
		this.upkeep = upkeep;
	}
	public int getHoursConsumed() {
		return hoursConsumed;
	}
	public void setHoursConsumed(int hoursConsumed) {
		this.hoursConsumed = hoursConsumed;
	}
	public double getSpecialCash() {
		return specialCash;
	}
	public void setSpecialCash(double specialCash) {
		this.specialCash = specialCash;
	}
	public int getNumberOfSpecialJobs() {
		return numberOfSpecialJobs;
	}
	public void setNumberOfSpecialJobs(int numberOfSpecialJobs) {
		this.numberOfSpecialJobs = numberOfSpecialJobs;
	}
	public int getFacebookLikeStatus() {
		return facebookLikeStatus;
	}
	public void setFacebookLikeStatus(int facebookLikeStatus) {
		this.facebookLikeStatus = facebookLikeStatus;
	}
	public boolean isMercTrainingComplete() {
		return mercTrainingComplete;
	}
	public void setMercTrainingComplete(boolean mercTrainingComplete) {
		this.mercTrainingComplete = mercTrainingComplete;
	}

	/**
	 * Called by SyncXmlBuilder once it has read the values it sends: clears the deltas, counts and
	 * entries so they are not sent twice. Current stats, summaries and flags stay.
	 */
	public void reset() {
		// cash, energy, experience, exp, income, expenses, bonus, penalty, mastery, streak and the
		// two summaries are not touched here.
		jobCashDelta = 0;
		propertyCashDelta = 0;
		weaponCashDelta = 0;
		energyDelta = 0;
		healthDelta = 0;
		jobCount = 0;
		hoursConsumed = 0;
		jobsCompleted = 0;
		lastJobId = 0;
		nextSync = 0;
		lastSync = 0;
		// Assigning new lists instead of calling clear() leaves any list handed out before reset
		// with its entries intact; later add calls go to the new lists.
		trainingEntries = new ArrayList<TrainingEntry>();
		jobEvents = new ArrayList<JobEvent>();
	}

	// ---- jobs ----
	/** Skill and bonus points earned by level-ups since the last sync (Jobs). */
	private int skillPoints;
	private int bonusPoints;
	/** The game screens are tabs of the dashboard (then closing a screen returns to a tab). */
	private boolean tabbedLayout;

	public int getSkillPoints() {
		return skillPoints;
	}

	public void setSkillPoints(int skillPoints) {
		this.skillPoints = skillPoints;
	}

	public int getBonusPoints() {
		return bonusPoints;
	}

	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}

	public boolean isTabbedLayout() {
		return tabbedLayout;
	}

	// ---- start: an event reward of type 4 was unlocked (RewardUtils) ----
	private boolean rewardUnlocked;

	public boolean isRewardUnlocked() {
		return rewardUnlocked;
	}

	public void setRewardUnlocked(boolean rewardUnlocked) {
		this.rewardUnlocked = rewardUnlocked;
	}
}
