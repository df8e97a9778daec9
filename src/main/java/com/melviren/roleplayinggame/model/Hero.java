/*
 * Holds one player character's state as a mutable bean: names and texts, counters, combat and
 * bonus values, status flags, refill timers, and gang, fight and tutorial data, most stored and
 * returned as given. Nine int stats, the weight and the key are kept twice, once as a plain field
 * and once as an encoded temp field. Getters read the temp copy, made by XOR with KEY_SEED for
 * numbers and by offsetting and hex-encoding the weight. The constructor builds every encoded copy
 * from zero, so the first setter call finds both copies in agreement. Changes should go through
 * the named setters, because writing a temp field directly puts the pair out of step.
 */
package com.melviren.roleplayinggame.model;

import com.melviren.roleplayinggame.utils.GameUtils;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from this class's
 * members. Adding or changing any member makes earlier serialized Hero objects fail to read back.
 */
public class Hero implements Serializable {
    private String name;
    private String title;
    private String portraitPath;
    private String bannerPath;
    private String callsign;
    private String origin;
    private String faction;
    private String epithet;
    private String nickname;
    private String slug;
    private String role;
    private String motto;
    private String note;
    private String description;
    private String bonusText;
    private String stance;
    private List<String> skills;
    private List<Item2> items;
    private List<Plot> spells;
    private Ability ability;

    private int rank;
    private int power;
    private int baseLevel;
    private int experience;
    private int runes;
    private int coins;
    private int gems;
    private int souls;
    private int tier;
    private int rebirths;
    private int wins;
    private int losses;
    private int kills;
    private int deaths;
    private int assists;
    private int ranking;
    private int reputation;
    private int threat;
    private int tactic;
    private int reach;
    private int range;
    private int rarity;
    private int mood;

    private int attackBonus;
    private int defenseBonus;
    private int speedBonus;
    private int healthBonus;
    private int manaBonus;
    private int staminaBonus;
    private int luckBonus;
    private int wisdomBonus;
    private int agility;

    // Plain copies of the protected stats; each must match its encoded counterpart.
    private int strength;
    private int dexterity;
    private int intellect;
    private int vitality;
    private int wisdom;
    private int charisma;
    private int constitution;
    private int luck;
    private int willpower;
    private double weight;
    private long key;

    private int health;
    private int energy;
    private int stamina;
    private int attack;
    private int defense;
    private int speed;
    private int evasion;
    private int accuracy;
    private int focus;
    private int endurance;
    private int perception;

    private double morale;

    private double critBonus;
    private double armorFactor;
    private double magicFactor;
    private double evasionFactor;
    private double blockFactor;
    private double luckFactor;

    private boolean alive;
    private boolean locked;
    private boolean active;
    private boolean blessed;
    private boolean cursed;
    private boolean ready;
    private boolean trapped;
    private boolean exiled;
    private boolean visible;
    private boolean moving;
    private boolean silenced;
    private boolean hidden;
    private boolean pinned;
    private boolean stunned;
    private boolean reviewed;

    private long seed;
    private long lastUpdate;

    // Encoded copies of the protected stats.
    private long tempKey;
    private int tempStrength;
    private int tempIntellect;
    private int tempDexterity;
    private String tempWeightHex;
    private int tempVitality;
    private int tempWisdom;
    private int tempCharisma;
    private int tempConstitution;
    private int tempLuck;
    private int tempWillpower;

    /**
     * Mask and offset used by every encode and decode helper. Changing it makes temp values
     * already stored, including serialized ones, decode to other numbers. The next named setter
     * call then finds a mismatch and resets the stat.
     */
    private static final int KEY_SEED = 786;

    public Hero() {
        // Plain fields start at their defaults (0, 0L, 0.0), so each encoded copy is built from
        // zero to match. For the int stats, xorInt(0) gives 786, which decodes back to 0.
        this.tempKey = xorLong(0L);

        this.tempStrength = xorInt(0);
        this.tempIntellect = xorInt(0);
        this.tempDexterity = xorInt(0);

        // weight is still 0.0 at this point, so this stores the hex form of 786.0, and hexDecode
        // turns that back into exactly 0.0.
        this.tempWeightHex = hexEncode(weight);

        this.tempVitality = xorInt(0);
        this.tempWisdom = xorInt(0);
        this.tempCharisma = xorInt(0);
        this.tempConstitution = xorInt(0);
        this.tempLuck = xorInt(0);
        this.tempWillpower = xorInt(0);

        // bonusText is the only non-encoded field given a start value here; the other strings and
        // lists stay null until set.
        this.bonusText = "";

    }

    /**
     * XOR flips the same bits each time, so applying it twice restores the input: 5 ^ 786 = 791
     * and 791 ^ 786 = 5. xorDecodeInt is therefore the same operation under another name.
     */
    private int xorInt(int value) {
        return value ^ KEY_SEED;
    }

    private int xorDecodeInt(int encoded) {
        return encoded ^ KEY_SEED;
    }

    /**
     * The positive int mask widens to a long whose upper 32 bits are zero, so only the key's low
     * bits change. The round trip is exact, as with ints.
     */
    private long xorLong(long value) {
        return value ^ KEY_SEED;
    }

    private long xorDecodeLong(long encoded) {
        return encoded ^ KEY_SEED;
    }

    /**
     * Adds KEY_SEED and stores Double.toHexString of the sum, an exact text form of the double,
     * rather than the weight itself.
     */
    private String hexEncode(double value) {
        String result = "0.0";
        try {
            result = Double.toHexString(value + KEY_SEED);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Double.parseDouble accepts the hex form written by hexEncode before the offset is
     * subtracted. A null temp string throws NullPointerException and a malformed one throws
     * NumberFormatException, so getWeight and setWeight fail on such input.
     */
    private double hexDecode(String hex) {
        return Double.parseDouble(hex) - KEY_SEED;
    }

    // Each protected setter resets the stat to 0 when the plain copy no longer matches the encoded one.
    public void setStrength(int value) {
        // The write only goes through when the plain copy equals the decoded temp copy. Example:
        // on a fresh object, strength is 0 and tempStrength 786 decodes to 0, so setStrength(5)
        // stores tempStrength 791 and strength 5.
        if (this.strength == xorDecodeInt(getTempStrength())) {
            setTempStrength(xorInt(value));
            this.strength = value;
        } else {
            // On a mismatch the requested value is dropped and both copies go back to zero.
            // Example: strength is 5 but tempStrength was overwritten with 800, which decodes to
            // 50, so setStrength(9) leaves getStrength() at 0.
            this.strength = 0;
            setTempStrength(xorInt(0));
        }
    }

    /**
     * Reads only the encoded copy. A value written straight through setTempStrength shows up here
     * even though the plain strength field still holds the old number.
     */
    public int getStrength() {
        return xorDecodeInt(getTempStrength());
    }

    /**
     * Same check and reset as setStrength, applied to the dexterity and tempDexterity pair.
     */
    public void setDexterity(int value) {
        if (this.dexterity == xorDecodeInt(getTempDexterity())) {
            setTempDexterity(xorInt(value));
            this.dexterity = value;
        } else {
            this.dexterity = 0;
            setTempDexterity(xorInt(0));
        }
    }

    public int getDexterity() {
        return xorDecodeInt(getTempDexterity());
    }

    /**
     * Same check and reset as setStrength, applied to the intellect pair.
     */
    public void setIntellect(int value) {
        if (this.intellect == xorDecodeInt(getTempIntellect())) {
            setTempIntellect(xorInt(value));
            this.intellect = value;
        } else {
            this.intellect = 0;
            setTempIntellect(xorInt(0));
        }
    }

    public int getIntellect() {
        return xorDecodeInt(getTempIntellect());
    }

    /**
     * Same check and reset as setStrength, applied to the vitality pair.
     */
    public void setVitality(int value) {
        if (this.vitality == xorDecodeInt(getTempVitality())) {
            setTempVitality(xorInt(value));
            this.vitality = value;
        } else {
            this.vitality = 0;
            setTempVitality(xorInt(0));
        }
    }

    public int getVitality() {
        return xorDecodeInt(getTempVitality());
    }

    /**
     * Same check and reset as setStrength, applied to the wisdom pair; wisdomBonus is a separate
     * field that this never touches.
     */
    public void setWisdom(int value) {
        if (this.wisdom == xorDecodeInt(getTempWisdom())) {
            setTempWisdom(xorInt(value));
            this.wisdom = value;
        } else {
            this.wisdom = 0;
            setTempWisdom(xorInt(0));
        }
    }

    public int getWisdom() {
        return xorDecodeInt(getTempWisdom());
    }

    /**
     * Same check and reset as setStrength, applied to the charisma pair.
     */
    public void setCharisma(int value) {
        if (this.charisma == xorDecodeInt(getTempCharisma())) {
            setTempCharisma(xorInt(value));
            this.charisma = value;
        } else {
            this.charisma = 0;
            setTempCharisma(xorInt(0));
        }
    }

    public int getCharisma() {
        return xorDecodeInt(getTempCharisma());
    }

    /**
     * Same check and reset as setStrength, applied to the constitution pair.
     */
    public void setConstitution(int value) {
        if (this.constitution == xorDecodeInt(getTempConstitution())) {
            setTempConstitution(xorInt(value));
            this.constitution = value;
        } else {
            this.constitution = 0;
            setTempConstitution(xorInt(0));
        }
    }

    public int getConstitution() {
        return xorDecodeInt(getTempConstitution());
    }

    /**
     * Same check and reset as setStrength, applied to the luck pair; luckBonus and luckFactor are
     * separate fields.
     */
    public void setLuck(int value) {
        if (this.luck == xorDecodeInt(getTempLuck())) {
            setTempLuck(xorInt(value));
            this.luck = value;
        } else {
            this.luck = 0;
            setTempLuck(xorInt(0));
        }
    }

    public int getLuck() {
        return xorDecodeInt(getTempLuck());
    }

    /**
     * Same check and reset as setStrength, applied to the willpower pair.
     */
    public void setWillpower(int value) {
        if (this.willpower == xorDecodeInt(getTempWillpower())) {
            setTempWillpower(xorInt(value));
            this.willpower = value;
        } else {
            this.willpower = 0;
            setTempWillpower(xorInt(0));
        }
    }

    public int getWillpower() {
        return xorDecodeInt(getTempWillpower());
    }

    public void setKey(long value) {
        if (this.key == xorDecodeLong(getTempKey())) {
            setTempKey(xorLong(value));
            this.key = value;
        } else {
            this.key = xorDecodeLong(getTempKey());
        }
        this.key = value;
    }

    /**
     * Like the stat getters, returns the decoded tempKey rather than the key field.
     */
    public long getKey() {
        return xorDecodeLong(getTempKey());
    }

    /**
     * Compares the plain weight with the decoded hex string using exact double equality. On a
     * match the new weight is offset, hex-encoded and stored; otherwise both copies return to 0.0
     * and the argument is dropped.
     */
    public void setWeight(double value) {
        if (this.weight == hexDecode(getTempWeightHex())) {
            setTempWeightHex(hexEncode(value));
            this.weight = value;
        } else {
            this.weight = 0.0;
            setTempWeightHex(hexEncode(0.0));
        }
    }

    /**
     * Parses the stored hex string and removes the offset on every call; the plain weight field is
     * never returned.
     */
    public double getWeight() {
        return hexDecode(getTempWeightHex());
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getSlug() {
        return this.slug;
    }

    public String getRole() {
        return this.role;
    }

    public String getFaction() {
        return this.faction;
    }

    public String getEpithet() {
        return this.epithet;
    }

    public String getMotto() {
        return this.motto;
    }

    public List<String> getSkills() {
        return this.skills;
    }

    public List<Item2> getItems() {
        return this.items;
    }

    public List<Plot> getSpells() {
        return this.spells;
    }

    public Ability getAbility() {
        return this.ability;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stores what GameUtils.normalizeRank returns for the argument, not the argument itself, so
     * getSlug may differ from the value passed in.
     */
    public void setSlug(String slug) {
        this.slug = GameUtils.normalizeRank(slug);
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setFaction(String faction) {
        this.faction = faction;
    }

    public void setEpithet(String epithet) {
        this.epithet = epithet;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStance(String stance) {
        this.stance = stance;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    public void setSkills(List<String> skills) {
        this.skills = skills;
    }

    /**
     * Keeps the caller's list object, so later additions to that list show through getItems;
     * getArsenal is a different list.
     */
    public void setItems(List<Item2> items) {
        this.items = items;
    }

    public void setSpells(List<Plot> spells) {
        this.spells = spells;
    }

    public void setAbility(Ability ability) {
        this.ability = ability;
    }

    public int getRank() {
        return this.rank;
    }

    public int getPower() {
        return this.power;
    }

    public int getBaseLevel() {
        return this.baseLevel;
    }

    public int getExperience() {
        return this.experience;
    }

    public int getRunes() {
        return this.runes;
    }

    public int getCoins() {
        return this.coins;
    }

    public int getGems() {
        return this.gems;
    }

    public int getSouls() {
        return this.souls;
    }

    public int getTier() {
        return this.tier;
    }

    public int getRebirths() {
        return this.rebirths;
    }

    public int getWins() {
        return this.wins;
    }

    public int getLosses() {
        return this.losses;
    }

    public int getKills() {
        return this.kills;
    }

    public int getDeaths() {
        return this.deaths;
    }

    public int getAssists() {
        return this.assists;
    }

    public int getRanking() {
        return this.ranking;
    }

    public int getReputation() {
        return this.reputation;
    }

    public int getThreat() {
        return this.threat;
    }

    public int getTactic() {
        return this.tactic;
    }

    public int getReach() {
        return this.reach;
    }

    public int getRange() {
        return this.range;
    }

    public int getRarity() {
        return this.rarity;
    }

    public int getMood() {
        return this.mood;
    }

    public void setRank(int value) {
        this.rank = value;
    }

    public void setPower(int value) {
        this.power = value;
    }

    public void setBaseLevel(int value) {
        this.baseLevel = value;
    }

    public void setExperience(int value) {
        this.experience = value;
    }

    public void setRunes(int value) {
        this.runes = value;
    }

    public void setCoins(int value) {
        this.coins = value;
    }

    public void setGems(int value) {
        this.gems = value;
    }

    public void setSouls(int value) {
        this.souls = value;
    }

    public void setTier(int value) {
        this.tier = value;
    }

    public void setRebirths(int value) {
        this.rebirths = value;
    }

    public void setWins(int value) {
        this.wins = value;
    }

    public void setLosses(int value) {
        this.losses = value;
    }

    public void setKills(int value) {
        this.kills = value;
    }

    public void setDeaths(int value) {
        this.deaths = value;
    }

    public void setAssists(int value) {
        this.assists = value;
    }

    public void setRanking(int value) {
        this.ranking = value;
    }

    public void setReputation(int value) {
        this.reputation = value;
    }

    public void setThreat(int value) {
        this.threat = value;
    }

    public void setTactic(int value) {
        this.tactic = value;
    }

    public void setReach(int value) {
        this.reach = value;
    }

    public void setRange(int value) {
        this.range = value;
    }

    public void setRarity(int value) {
        this.rarity = value;
    }

    public void setMood(int value) {
        this.mood = value;
    }

    public int getAttackBonus() {
        return this.attackBonus;
    }

    public int getDefenseBonus() {
        return this.defenseBonus;
    }

    public int getSpeedBonus() {
        return this.speedBonus;
    }

    public int getHealthBonus() {
        return this.healthBonus;
    }

    public int getManaBonus() {
        return this.manaBonus;
    }

    public int getStaminaBonus() {
        return this.staminaBonus;
    }

    public void setAttackBonus(int value) {
        this.attackBonus = value;
    }

    public void setDefenseBonus(int value) {
        this.defenseBonus = value;
    }

    public void setSpeedBonus(int value) {
        this.speedBonus = value;
    }

    public void setHealthBonus(int value) {
        this.healthBonus = value;
    }

    public void setManaBonus(int value) {
        this.manaBonus = value;
    }

    public void setStaminaBonus(int value) {
        this.staminaBonus = value;
    }

    public void setLuckBonus(int value) {
        this.luckBonus = value;
    }

    public void setWisdomBonus(int value) {
        this.wisdomBonus = value;
    }

    public void setAgility(int value) {
        this.agility = value;
    }

    public void setHealth(int value) {
        this.health = value;
    }

    public void setEnergy(int value) {
        this.energy = value;
    }

    public void setStamina(int value) {
        this.stamina = value;
    }

    public void setAttack(int value) {
        this.attack = value;
    }

    public void setDefense(int value) {
        this.defense = value;
    }

    public void setSpeed(int value) {
        this.speed = value;
    }

    public void setEvasion(int value) {
        this.evasion = value;
    }

    public void setAccuracy(int value) {
        this.accuracy = value;
    }

    public void setFocus(int value) {
        this.focus = value;
    }

    public void setEndurance(int value) {
        this.endurance = value;
    }

    public void setPerception(int value) {
        this.perception = value;
    }

    public double getMorale() {
        return this.morale;
    }

    public double getCritBonus() {
        return this.critBonus;
    }

    public double getArmorFactor() {
        return this.armorFactor;
    }

    public void setMorale(double morale) {
        this.morale = morale;
    }

    public void setCritBonus(double critBonus) {
        this.critBonus = critBonus;
    }

    public void setArmorFactor(double armorFactor) {
        this.armorFactor = armorFactor;
    }

    public void setMagicFactor(double magicFactor) {
        this.magicFactor = magicFactor;
    }

    public void setEvasionFactor(double evasionFactor) {
        this.evasionFactor = evasionFactor;
    }

    public void setBlockFactor(double blockFactor) {
        this.blockFactor = blockFactor;
    }

    public void setLuckFactor(double luckFactor) {
        this.luckFactor = luckFactor;
    }

    public boolean isAlive() {
        return this.alive;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isBlessed() {
        return this.blessed;
    }

    public boolean isCursed() {
        return this.cursed;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isTrapped() {
        return this.trapped;
    }

    public boolean isExiled() {
        return this.exiled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBlessed(boolean blessed) {
        this.blessed = blessed;
    }

    public void setCursed(boolean cursed) {
        this.cursed = cursed;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setTrapped(boolean trapped) {
        this.trapped = trapped;
    }

    public void setExiled(boolean exiled) {
        this.exiled = exiled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setStunned(boolean stunned) {
        this.stunned = stunned;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getSeed() {
        return this.seed;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * Temp setters write the encoded value directly, with no check, and leave the plain copy
     * alone. The named getter then returns the new decoded value, but the next named setter call
     * sees a mismatch and resets the stat to 0.
     */
    public void setTempStrength(int value) {
        this.tempStrength = value;
    }

    public int getTempStrength() {
        return this.tempStrength;
    }

    public void setTempIntellect(int value) {
        this.tempIntellect = value;
    }

    public int getTempIntellect() {
        return this.tempIntellect;
    }

    public void setTempDexterity(int value) {
        this.tempDexterity = value;
    }

    public int getTempDexterity() {
        return this.tempDexterity;
    }

    public void setTempVitality(int value) {
        this.tempVitality = value;
    }

    public int getTempVitality() {
        return this.tempVitality;
    }

    public void setTempWisdom(int value) {
        this.tempWisdom = value;
    }

    public int getTempWisdom() {
        return this.tempWisdom;
    }

    public void setTempCharisma(int value) {
        this.tempCharisma = value;
    }

    public int getTempCharisma() {
        return this.tempCharisma;
    }

    public void setTempConstitution(int value) {
        this.tempConstitution = value;
    }

    public int getTempConstitution() {
        return this.tempConstitution;
    }

    public void setTempLuck(int value) {
        this.tempLuck = value;
    }

    public int getTempLuck() {
        return this.tempLuck;
    }

    public void setTempWillpower(int value) {
        this.tempWillpower = value;
    }

    public int getTempWillpower() {
        return this.tempWillpower;
    }

    /**
     * Whatever is written here is what getKey decodes next; the value is not passed through
     * xorLong first, so callers must pass an already encoded key.
     */
    public void setTempKey(long value) {
        this.tempKey = value;
    }

    public long getTempKey() {
        return this.tempKey;
    }

    /**
     * The string must be one that Double.parseDouble accepts, or getWeight and setWeight throw;
     * output from hexEncode is such a string.
     */
    public void setTempWeightHex(String value) {
        this.tempWeightHex = value;
    }

    public String getTempWeightHex() {
        return this.tempWeightHex;
    }

    // ---- core: the player's stats (GameState.selectedProperty) ----
    private int maxEnergy;
    /**
     * These limits are kept apart from getEnergy, getHealth and getStamina, and no setter here
     * clamps a current value to its maximum or to zero.
     */
    private int maxHealth;
    private int maxStamina;
    /** Seconds for one point of energy, health and stamina to refill. */
    private int energyRefillTime;
    private int healthRefillTime;
    private int staminaRefillTime;
    /** Seconds already run on the cash, energy, health and stamina timers (GameUtils.resetGame). */
    private int maxHealthValue;
    private int maxStaminaValue;
    private int maxManaValue;
    private int regenSeconds;
    private int staminaValue;
    private int manaValue;
    private double cash;
    private int dexterityBonus;
    private double score;
    private int trainingCount;
    private int jobCount;
    private double cashDelta;
    private double expDelta;
    private int streak;

    public int getEnergy() {
        return energy;
    }

    public int getHealth() {
        return health;
    }

    public int getStamina() {
        return stamina;
    }

    public int getMaxEnergy() {
        return maxEnergy;
    }

    public void setMaxEnergy(int maxEnergy) {
        this.maxEnergy = maxEnergy;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(int maxHealth) {
        this.maxHealth = maxHealth;
    }

    public int getMaxStamina() {
        return maxStamina;
    }

    public void setMaxStamina(int maxStamina) {
        this.maxStamina = maxStamina;
    }

    public int getEnergyRefillTime() {
        return energyRefillTime;
    }

    public void setEnergyRefillTime(int energyRefillTime) {
        this.energyRefillTime = energyRefillTime;
    }

    public int getHealthRefillTime() {
        return healthRefillTime;
    }

    public void setHealthRefillTime(int healthRefillTime) {
        this.healthRefillTime = healthRefillTime;
    }

    public int getStaminaRefillTime() {
        return staminaRefillTime;
    }

    public void setStaminaRefillTime(int staminaRefillTime) {
        this.staminaRefillTime = staminaRefillTime;
    }

    public int getMaxHealthValue() {
        return maxHealthValue;
    }

    public void setMaxHealthValue(int maxHealthValue) {
        this.maxHealthValue = maxHealthValue;
    }

    public int getMaxStaminaValue() {
        return maxStaminaValue;
    }

    public void setMaxStaminaValue(int maxStaminaValue) {
        this.maxStaminaValue = maxStaminaValue;
    }

    public int getMaxManaValue() {
        return maxManaValue;
    }

    public void setMaxManaValue(int maxManaValue) {
        this.maxManaValue = maxManaValue;
    }

    public int getRegenSeconds() {
        return regenSeconds;
    }

    public void setRegenSeconds(int regenSeconds) {
        this.regenSeconds = regenSeconds;
    }

    public int getStaminaValue() {
        return staminaValue;
    }

    public void setStaminaValue(int staminaValue) {
        this.staminaValue = staminaValue;
    }

    public int getManaValue() {
        return manaValue;
    }

    public void setManaValue(int manaValue) {
        this.manaValue = manaValue;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public int getAgility() {
        return agility;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public int getWisdomBonus() {
        return wisdomBonus;
    }

    public int getLuckBonus() {
        return luckBonus;
    }

    public int getDexterityBonus() {
        return dexterityBonus;
    }

    public void setDexterityBonus(int dexterityBonus) {
        this.dexterityBonus = dexterityBonus;
    }

    public String getDescription() {
        return description;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getTrainingCount() {
        return trainingCount;
    }

    public void setTrainingCount(int trainingCount) {
        this.trainingCount = trainingCount;
    }

    public int getJobCount() {
        return jobCount;
    }

    public void setJobCount(int jobCount) {
        this.jobCount = jobCount;
    }

    public double getCashDelta() {
        return cashDelta;
    }

    public void setCashDelta(double cashDelta) {
        this.cashDelta = cashDelta;
    }

    public double getExpDelta() {
        return expDelta;
    }

    public void setExpDelta(double expDelta) {
        this.expDelta = expDelta;
    }

    public int getStreak() {
        return streak;
    }

    public void setStreak(int streak) {
        this.streak = streak;
    }

    private long gangId;
    /**
     * Separate from baseLevel; setLevel and setBaseLevel each change only their own field.
     */
    private int level;
    private int respectPoints;
    private int maxExperience;
    private int gangSize;
    private String friendCode;
    private double bank;
    private double upkeep;
    private double income;
    private boolean factories;
    private boolean propertiesTutorialDone;
    private List<Plot> properties;

    public long getGangId() {
        return gangId;
    }

    public void setGangId(long gangId) {
        this.gangId = gangId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRespectPoints() {
        return respectPoints;
    }

    public void setRespectPoints(int respectPoints) {
        this.respectPoints = respectPoints;
    }

    public int getMaxExperience() {
        return maxExperience;
    }

    public void setMaxExperience(int maxExperience) {
        this.maxExperience = maxExperience;
    }

    public int getGangSize() {
        return gangSize;
    }

    public void setGangSize(int gangSize) {
        this.gangSize = gangSize;
    }

    public String getFriendCode() {
        return friendCode;
    }

    public void setFriendCode(String friendCode) {
        this.friendCode = friendCode;
    }

    public double getBank() {
        return bank;
    }

    public void setBank(double bank) {
        this.bank = bank;
    }

    public double getUpkeep() {
        return upkeep;
    }

    public void setUpkeep(double upkeep) {
        this.upkeep = upkeep;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public boolean hasFactories() {
        return factories;
    }

    public boolean isPropertiesTutorialDone() {
        return propertiesTutorialDone;
    }

    public void setPropertiesTutorialDone(boolean propertiesTutorialDone) {
        this.propertiesTutorialDone = propertiesTutorialDone;
    }

    // ---- jobs ----
    // Fights (rows), hit list, skill points and the power-up panel of the Fight and Hitlist screens.
    private int bountyStatus;
    private String errorMessage;
    private String expireTime;
    private int hitCount;
    private int skillPoints;
    private long totalExperience;
    private List<String> powerupItems;
    private String selectedPowerup;
    private boolean powerupEnabled;

    /**
     * Returns the raw attack field; attackBonus is stored apart and is not added in.
     */
    public int getAttack() {
        return attack;
    }

    /**
     * Returns the raw defense field; defenseBonus and armorFactor are not applied.
     */
    public int getDefense() {
        return defense;
    }

    /** Shown as the gang's name in fight, rival and leaderboard rows. */
    public String getPortraitPath() {
        return portraitPath;
    }

    public List<Plot> getProperties() {
        return properties;
    }

    public void setProperties(List<Plot> properties) {
        this.properties = properties;
    }

    /** Hit list state: below 1 until the first hit-list visit (tutorial). */
    public int getBountyStatus() {
        return bountyStatus;
    }

    public void setBountyStatus(int bountyStatus) {
        this.bountyStatus = bountyStatus;
    }

    /** The last fight-list load message, shown when the list is empty. */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /** Rival rows: hits left to strike back. */
    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getSkillPoints() {
        return skillPoints;
    }

    public void setSkillPoints(int skillPoints) {
        this.skillPoints = skillPoints;
    }

    public long getTotalExperience() {
        return totalExperience;
    }

    public void setTotalExperience(long totalExperience) {
        this.totalExperience = totalExperience;
    }

    /** Names of the power-ups the player can use in fights. */
    public List<String> getPowerupItems() {
        return powerupItems;
    }

    /**
     * Keeps the caller's list. selectedPowerup is a separate string and is not checked against
     * this list.
     */
    public void setPowerupItems(List<String> powerupItems) {
        this.powerupItems = powerupItems;
    }

    public String getSelectedPowerup() {
        return selectedPowerup;
    }

    public void setSelectedPowerup(String selectedPowerup) {
        this.selectedPowerup = selectedPowerup;
    }

    public boolean isPowerupEnabled() {
        return powerupEnabled;
    }

    public void setPowerupEnabled(boolean powerupEnabled) {
        this.powerupEnabled = powerupEnabled;
    }

    // ---- gangs: gang group, army, profile and recruit state ----
    private long gangGroupId;
    private String gangGroupName;
    private String warStatus;
    private Army army;
    private int gender;
    private int profileType;
    private boolean recruitDone;
    private String tutorialFriendCode;
    private int bountyKills;
    private int suiciderCount;

    public boolean isSilenced() {
        return silenced;
    }

    public long getGangGroupId() {
        return gangGroupId;
    }

    public void setGangGroupId(long gangGroupId) {
        this.gangGroupId = gangGroupId;
    }

    public String getGangGroupName() {
        return gangGroupName;
    }

    public void setGangGroupName(String gangGroupName) {
        this.gangGroupName = gangGroupName;
    }

    public String getWarStatus() {
        return warStatus;
    }

    public void setWarStatus(String warStatus) {
        this.warStatus = warStatus;
    }

    public Army getArmy() {
        return army;
    }

    public void setArmy(Army army) {
        this.army = army;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public boolean isRecruitDone() {
        return recruitDone;
    }

    public void setRecruitDone(boolean recruitDone) {
        this.recruitDone = recruitDone;
    }

    public String getTutorialFriendCode() {
        return tutorialFriendCode;
    }

    public void setTutorialFriendCode(String tutorialFriendCode) {
        this.tutorialFriendCode = tutorialFriendCode;
    }

    public int getBountyKills() {
        return bountyKills;
    }

    public void setBountyKills(int bountyKills) {
        this.bountyKills = bountyKills;
    }

    public int getSuiciderCount() {
        return suiciderCount;
    }

    public void setSuiciderCount(int suiciderCount) {
        this.suiciderCount = suiciderCount;
    }


    public void setFactories(boolean factories) {
        this.factories = factories;
    }

    // ---- dashboard: tutorial and start-of-day state (login reply) ----
    private boolean tutorialWeaponDone;
    private boolean newPlayer;
    private boolean statusUpdate;

    /** The tutorial's weapon step is done (weapons unlocked). */
    public boolean hasUnlockedWeapons() {
        return tutorialWeaponDone;
    }

    public void setTutorialWeaponDone(boolean tutorialWeaponDone) {
        this.tutorialWeaponDone = tutorialWeaponDone;
    }

    public boolean isNewPlayer() {
        return newPlayer;
    }

    public void setNewPlayer(boolean newPlayer) {
        this.newPlayer = newPlayer;
    }

    /** The server asks for the like-page prompt at start (DashBoardStartupThread). */
    public boolean needsStatusUpdate() {
        return statusUpdate;
    }

    public void setStatusUpdate(boolean statusUpdate) {
        this.statusUpdate = statusUpdate;
    }

    // ---- start: account state (login and registration replies) ----
    private boolean account;
    private boolean inGang;

    /** The device's player has a registered e-mail account (log-in needed). */
    public boolean hasAccount() {
        return account;
    }

    public void setAccount(boolean account) {
        this.account = account;
    }

    /** The player has registered a gang name. */
    public boolean isInGang() {
        return inGang;
    }

    public void setInGang(boolean inGang) {
        this.inGang = inGang;
    }

    /** The tutorial is at its first step (jobs) while no job is done, as DashBoard reads getJobCount. */
    public boolean isInTutorial() {
        return getJobCount() == 0;
    }

    /**
     * Separate from items, and set only through setArsenal.
     */
    private List<Item2> arsenal;

    public List<Item2> getArsenal() {
        return arsenal;
    }

    public void setArsenal(List<Item2> arsenal) {
        this.arsenal = arsenal;
    }
}
