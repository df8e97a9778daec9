/*
 * Static helpers that read and change the shared GameState and GameTimers state: stat refill
 * clocks, stored item counts and inventory, cached lists per section, and text for money, times
 * and dates. A timer driver calls updateTimers, which first calls resetTimers, then counts the
 * calendar and the three stat clocks down by one second and sets the flags isAdsEnabled,
 * isRewardsEnabled and isInviteOpen. tickTimers reads those flags to add a stat point, and
 * clampStatsNonNegative turns the same clocks into display strings. The refill methods spend one
 * stored item counted by stockItem, then mark serverConfig running and hand it the selectedStats
 * map. Many methods are synchronized on the class and swallow exceptions, so a failure can leave
 * state partly updated and return a default.
 */
package com.melviren.roleplayinggame.utils;

import com.melviren.roleplayinggame.model.ActivityRecord;
import com.melviren.roleplayinggame.model.Address;
import com.melviren.roleplayinggame.model.Encounter;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.PlayerAttributes;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for stat timers, inventory handling and text formatting.
 */
public class GameUtils {

    /**
     * Raises base by a percentage, finished, scaled by participantsFactor. For example, base 100,
     * finished 10 and factor 2 give 0.1 * 2 * 100 + 100 = 120.
     */
    private static double applyPercent(double base, double finished, double participantsFactor) {
        return (finished / 100.0d * participantsFactor) * base + base;
    }

    /**
     * Starts from getChance and picks a factor from the participant count: 3 at 300 or more, 2 at
     * 200 or more, 1 at 100 or more, and no change below 100. For example, chance 50, finished 5
     * and 250 participants give 50 * 0.05 * 2 + 50 = 55.
     */
    public static double computeUpgradedPrice(Encounter player) {
        double price = player.getChance();

        if(player.getParticipantCount() >= 300)
        {
            price = applyPercent(price, player.getFinished(), 3);
        }else if(player.getParticipantCount() >= 200)
        {
            price = applyPercent(price, player.getFinished(), 2);
        }else if(player.getParticipantCount() >= 100)
        {
            price = applyPercent(price, player.getFinished(), 1);
        }

        // Drops the fraction after scaling, so 55.9 becomes 55.0. Below 100 participants it floors
        // the raw chance.
        price = Math.floor(price);

        return price;
    }

    /**
     * Tiered cost of x units. cashAmounts holds the size of each segment and rpAmounts the rate
     * for that segment. Full segments are charged whole until the one that holds x, which is
     * charged only for the part up to x. For example, with sizes {10, 20}, rates {2, 3} and x 15,
     * the first segment adds 20 and the second adds 3 * (15 - 10) = 15, giving 35.
     */
    public static long totalCost(int x){
        long total = 0;
        boolean found = false;
        try{
            long cashSoFar = 0;
            for (int i = 0; i< GameState.cashAmounts.length;i++){
                int segment = GameState.cashAmounts[i];
                long currentTotal = (long)(GameState.rpAmounts[i] * GameState.cashAmounts[i]);

                // The test uses >=, so an x that ends exactly on a segment boundary is charged in
                // this branch, as a partial of the full size.
                if(segment+cashSoFar>=x){
                    total += (GameState.rpAmounts[i]*(x-cashSoFar));
                    found = true;
                    break;
                }else{
                    cashSoFar +=segment;
                }

                // Reached only when x lies past this segment, after cashSoFar has already moved to
                // its end.
                total+=currentTotal;
            }

            if(!found){
                // Compares x with the size of the last segment alone, not with the running sum.
                // With sizes {10, 20}, rates {2, 3} and x 40, the loop gives 20 + 60 = 80, and
                // this adds (40 - 30) * 3 = 30, for 110.
                if(x>GameState.cashAmounts[GameState.cashAmounts.length-1]){

                    // anything past the last segment is charged at the last rate
                    total += (x-cashSoFar)*GameState.rpAmounts[GameState.rpAmounts.length-1];
                }
            }
        }catch (Exception exp){
        }

        // If an exception occurs, such as null arrays or rates shorter than sizes, the total built
        // up to that point is returned.
        return total;
    }

    /**
     * Keeps a stock count per item key in selectedStats. Strength holds the count and dexterity
     * holds the item id. An existing entry gets the item's quantity added; otherwise a new entry
     * starts at that quantity. A null or empty map is replaced by a new HashMap before the entry
     * is stored.
     */
    public static PlayerAttributes stockItem(Item2 i){
        PlayerAttributes attr = null;
        boolean present = false;
        if(GameState.selectedStats!=null&&GameState.selectedStats.size()>0){
            // Keys are the item key turned into a string by concatenation, so lookups here and the
            // put below must use the same form.
            attr = GameState.selectedStats.get(i.getKey()+"");
            present = attr!=null;
        }else{
            GameState.selectedStats = new HashMap<String, PlayerAttributes>();
        }

        if(present){
            attr.setStrength(attr.getStrength()+i.getQuantity());
        }else{
            attr = new PlayerAttributes();

            attr.setStrength(i.getQuantity());
            attr.setDexterity((int)i.getId());
            GameState.selectedStats.put(i.getKey()+"", attr);
        }
        return attr;
    }

    /**
     * Formats with the US currency format and cuts the last three characters, the decimal point
     * and cents. For example, 1234.5 gives "$1,234.50" and then "$1,234". Rounding happens before
     * the cut, so 1.999 gives "$2".
     */
    public static String formatCurrency(double amount){
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        String result;
        if(amount>=0) {
            result = formatter.format(amount);
            result = result.substring(0,result.length()-3);
        }
        else{
            // A negative amount is formatted as its absolute value with "-" in front, giving
            // "-$12" for -12 instead of the locale's own negative style.
            amount = -1*amount;
            result = formatter.format(amount);
            result = "-"+result.substring(0,result.length()-3);
        }
        return result;
    }

    /**
     * Zero-pads the minute and second parts of a clock to two digits, so 5 and 7 give "05:07".
     * Both zero give "", which clampStatsNonNegative reads as the signal to show a fallback.
     */
    public static String formatMinutesSeconds(Clock healthClock) {
        int m = healthClock.getPart(Enums.Time.MINUTES);
        int s = healthClock.getPart(Enums.Time.SECONDS);
        if(m==0&&s==0) return "";
        if(m<10&&s<10) return "0"+m+":"+"0"+s;
        if(m<10) return "0"+m+":"+s;
        if(s<10) return m+":"+"0"+s;
        return m+":"+s;
    }

    /**
     * Same formatting applied to the calendar's minute and second fields. The hour is ignored, so
     * 01:00:00 also gives "".
     */
    public static String formatClock(Calendar calendar) {
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);

        if(m==0&&s==0) return "";
        if(m<10&&s<10) return "0"+m+":"+"0"+s;
        if(m<10) return "0"+m+":"+s;
        if(s<10) return m+":"+"0"+s;

        return m+":"+s;
    }



    /**
     * Two-level lookup, first by section and then by guildTag. It returns null when either level
     * is missing. getEntryMap creates the outer map on first use.
     */
    public static List<Hero> getEntries(String section,String guildTag){
        HashMap<String,List<Hero>> pairs = getEntryMap(section);
        List<Hero> result = null;
        if(pairs!=null){
            result = pairs.get(guildTag);
        }

        return result;
    }

    /**
     * Keeps the first record for each title, in input order, in a new list, and leaves the input
     * unchanged. All null titles count as one key, because HashSet accepts null.
     */
    public static List<ActivityRecord> removeDuplicateProducts(List<ActivityRecord> items){
        Set<Object> titles = new HashSet<Object>();
        List<ActivityRecord> d = new ArrayList<ActivityRecord>();
        for(ActivityRecord item : items) {
            if(titles.add(item.getTitle())) {
                d.add(item);
            }
        }

        return d;
    }

    /**
     * One countdown step. Lowers the calendar by a second until it reads zero, and ticks each stat
     * clock. A clock already at zero restarts with its refill seconds while its stat is below max;
     * a running clock sets the flag tickTimers needs, so the tick that brings it to zero gives the
     * point; a full stat clears the flag.
     */
    public static synchronized void updateTimers(){

        try{
            // Runs first so that a stat already at max has its clock at zero. The zero branch
            // below then clears that stat's flag instead of restarting the clock.
            resetTimers();

            if(GameState.selectedProperty!=null&&GameTimers.energyTimer!=null&&GameTimers.healthTimer!=null&&GameTimers.staminaTimer!=null){
                // Stops the calendar countdown at 00:00:00 rather than letting it roll back into
                // the previous day.
                if(GameTimers.calendar.get(Calendar.HOUR_OF_DAY) != 0 || GameTimers.calendar.get(Calendar.MINUTE) != 0 || GameTimers.calendar.get(Calendar.SECOND) != 0){
                    GameTimers.calendar.add(Calendar.SECOND,-1);
                }

                // Energy, health and stamina follow the same pattern. A zero clock restarts from
                // the refill time only while the stat is below max, and a running clock counts
                // down one second.
                if(GameTimers.energyTimer.getPart(Enums.Time.MINUTES)== 0 && GameTimers.energyTimer.getPart(Enums.Time.SECONDS)== 0){
                    if(GameState.selectedProperty.getEnergy()<GameState.selectedProperty.getMaxEnergy()){
                        GameState.isAdsEnabled = true;
                        GameTimers.energyTimer.setSeconds(GameState.selectedProperty.getEnergyRefillTime());
                    }else{
                        GameState.isAdsEnabled = false;
                    }
                }else{
                    GameTimers.energyTimer.adjust(-1);
                    GameState.isAdsEnabled = true;
                }

                // Same pattern for health, using isRewardsEnabled as its flag.
                if(GameTimers.healthTimer.getPart(Enums.Time.MINUTES)== 0 && GameTimers.healthTimer.getPart(Enums.Time.SECONDS)== 0){
                    if(GameState.selectedProperty.getHealth()<GameState.selectedProperty.getMaxHealth()){
                        GameState.isRewardsEnabled = true;
                        GameTimers.healthTimer.setSeconds(GameState.selectedProperty.getHealthRefillTime());
                    }else{
                        GameState.isRewardsEnabled = false;
                    }

                }else{
                    GameTimers.healthTimer.adjust(-1);
                    GameState.isRewardsEnabled = true;
                }

                // Same pattern for stamina, using isInviteOpen as its flag.
                if(GameTimers.staminaTimer.getPart(Enums.Time.MINUTES)== 0 && GameTimers.staminaTimer.getPart(Enums.Time.SECONDS)== 0){
                    if(GameState.selectedProperty.getStamina()<GameState.selectedProperty.getMaxStamina()){
                        GameState.isInviteOpen = true;
                        GameTimers.staminaTimer.setSeconds(GameState.selectedProperty.getStaminaRefillTime());
                    }else{
                        GameState.isInviteOpen = false;
                    }
                }else{
                    GameTimers.staminaTimer.adjust(-1);
                    GameState.isInviteOpen = true;
                }

            }
        }catch (Exception exp){
        }
    }

    /**
     * Adds the amount to every enemy whose id equals tag. Marks a message finished when all its
     * enemies have their required count at most their quantity. A message with no enemies is marked finished, and
     * nothing is ever marked unfinished.
     */
    public static synchronized void updateItemQuantity(long tag, int amount){

        // A null or empty message list leaves everything unchanged.
        if(GameState.messageList==null||GameState.messageList.size()==0){
            return;
        }

        for(int i = 0;i<GameState.messageList.size();i++) {
            int participants = 0;

            // The met-count check for each enemy comes after its add, so this call's amount
            // counts. For example, count 5, quantity 3 and amount 2 reach 5 <= 5, which is met.
            for(int k = 0;k<GameState.messageList.get(i).getEnemies().size();k++){
                if(((Item2) GameState.messageList.get(i).getEnemies().get(k)).getId()==tag){
                    ((Item2) GameState.messageList.get(i).getEnemies().get(k)).addQuantity(amount);
                }

                if(((Item2) GameState.messageList.get(i).getEnemies().get(k)).getCount()<=((Item2) GameState.messageList.get(i).getEnemies().get(k)).getQuantity()){
                    participants++;
                }
            }

            if(GameState.messageList.get(i).getEnemies().size()==participants){
                GameState.messageList.get(i).setFinished(true);
            }
        }
    }

    /**
     * Spends one stored item to fill energy to max, then persists the attribute map. Does nothing
     * when energy is full, items is null or its strength is 0. Exceptions, including a null
     * selectedProperty, are swallowed.
     */
    public static void refillStatOne(PlayerAttributes items){

        try{
            if(GameState.selectedProperty.getEnergy()<GameState.selectedProperty.getMaxEnergy()&&items!=null){

                if(items.getStrength()==0){
                    return;
                }

                GameState.selectedProperty.setEnergy(GameState.selectedProperty.getMaxEnergy());
                items.setStrength(items.getStrength()-1);
                // After every refill, serverConfig is marked running and given the whole
                // selectedStats map. refillStatTwo and refillStatThree repeat this pair.
                GameState.serverConfig.setRunning(true);
                GameState.serverConfig.setAttributes(GameState.selectedStats);
            }
        }catch (Exception exp){
        }
    }

    /**
     * Finds the property's item with the same id and sets its quantity, replacing rather than
     * adding. The new quantity is item2's quantity times quantity, or item2's own quantity when
     * quantity is 0 or less. For example, 4 and 3 give 12. If no match is found, a clone scaled
     * the same way is appended. A null or empty list returns without adding anything.
     */
    public static void addItem(Item2 item2,int quantity){

        try{

            List<Item2> weight = GameState.selectedProperty.getItems();

            if(weight==null||weight.size()==0){
                return;
            }

            boolean found = false;
            for(int i =0;i<weight.size();i++){
                if(weight.get(i).getId()==item2.getId()){
                    found = true;

                    if(quantity>0){
                        weight.get(i).setQuantity(item2.getQuantity()*quantity);
                    }else{
                        weight.get(i).setQuantity(item2.getQuantity());
                    }

                    break;
                }
            }

            if(found){
                return;
            }



            // Only reached when no stored item has item2's id. The clone is added so that later
            // changes to the stored entry stay separate from item2.
            Item2 copy = null;
            try{
                copy = (Item2)item2.clone();

                if(quantity>0){
                    copy.setQuantity(copy.getQuantity()*quantity);
                }
            }catch(CloneNotSupportedException ignored){ }
            catch(Exception ignored){ }

            weight.add(copy);



        }catch (Exception exp){
        }
    }

    /**
     * Copies the hero's stats onto selectedProperty. An exception in the first block of setters
     * goes to the caller. One inside the guarded block skips the guarded setters after it but
     * keeps everything already copied.
     */
    public static synchronized void copyProfile(Hero hero){
        GameState.selectedProperty.setRank(hero.getRank());
        GameState.selectedProperty.setHealth(hero.getHealth());
        GameState.selectedProperty.setEnergy(hero.getEnergy());
        GameState.selectedProperty.setStamina(hero.getStamina());
        GameState.selectedProperty.setWeight((hero.getWeight()));
        GameState.selectedProperty.setLocked(hero.isLocked());
        GameState.selectedProperty.setStaminaValue(hero.getStaminaValue());
        GameState.selectedProperty.setCash(hero.getCash());
        GameState.selectedProperty.setManaValue(hero.getManaValue());
        GameState.selectedProperty.setAgility(hero.getAgility());
        GameState.selectedProperty.setDexterityBonus(hero.getDexterityBonus());
        GameState.selectedProperty.setWisdomBonus(hero.getWisdomBonus());
        GameState.selectedProperty.setLuckBonus(hero.getLuckBonus());
        GameState.selectedProperty.setLastUpdate(hero.getLastUpdate());
        GameState.selectedProperty.setRole(hero.getRole());

        try{
            GameState.selectedProperty.setStrength(hero.getStrength());
            GameState.selectedProperty.setAccuracy((hero.getAccuracy()));
            GameState.selectedProperty.setMaxHealth(hero.getMaxHealth());
            GameState.selectedProperty.setMaxStamina(hero.getMaxStamina());
            GameState.selectedProperty.setVitality(hero.getVitality());

        }catch(Exception ignored){ }
    }

    /**
     * Stores entries under section and then guildTag, replacing any list already there for that
     * tag. getEntryMap has made sure weaponsByCategory exists before the put on a new section.
     */
    public static void putEntries(List<Hero> entries,String section,String guildTag){

        HashMap<String,List<Hero>> pairs = getEntryMap(section);
        if(pairs==null){
            pairs = new HashMap<String, List<Hero>>();
            pairs.put(guildTag,entries);

            GameState.weaponsByCategory.put(section, pairs);
        }else{
            pairs.put(guildTag,entries);
        }
    }

    /**
     * True when the level at index avatar in category section has more than one choice. A bad
     * index, a null, or an element that isn't a Feature gives false.
     */
    public static boolean hasMultipleEntries(int section, int avatar) {

        try{
            List<?> checkpoints = ((Feature) GameState.categories.get(section).getLevels().get(avatar)).getChoices();
            return checkpoints.size()>1;
        }catch (Exception exp){
        }
        return false;
    }

    /**
     * True when the daily-spin segment gives an object (an item or a property) rather than an
     * amount. A bad index gives false.
     */
    public static boolean isObjectItem(int section, int index) {
        try {
            Feature segment = GameState.categories.get(section).getFeatures().get(index);
            return segment.getItem() != null || segment.getPlot() != null;
        } catch (Exception exp) {
        }
        return false;
    }

    /**
     * Accepts 6 to 10 characters, each a letter, digit, underscore or hyphen. The pattern is
     * compiled on every call, and a null input makes Matcher creation throw NullPointerException.
     */
    public static boolean isValidCode(String emailToLookup) {

        Pattern VALID_EMAIL_ADDRESS_REGEX =
                Pattern.compile("^[_A-Za-z0-9-]{6,10}$");

        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX .matcher(emailToLookup);
        return matcher.matches();
    }

    /**
     * Ranges step the cap by 20 from 60 up to 220. Each upper bound is inclusive, so 100 gives 60,
     * 101 gives 80, 1750 gives 200 and 1751 gives 220. A negative level gives 0.
     */
    public static int levelCap(int level) {
        int result = 0;
        if(level>=0&&level<=100)
            result = 60;
        else if(level>100&&level<=250)
            result = 80;
        else if(level>250&&level<=500)
            result = 100;
        else if(level>500&&level<=750)
            result = 120;
        else if(level>750&&level<=1000)
            result = 140;
        else if(level>1000&&level<=1250)
            result = 160;
        else if(level>1250&&level<=1500)
            result = 180;
        else if(level>1500&&level<=1750)
            result = 200;
        else if(level>=1750)
            result = 220;
        return result;
    }

    /**
     * Finds the stored item with item2's id, sets its quantity to 1, and returns that stored
     * object. If there is none, a clone of item2 with quantity 1 is appended and returned. A null
     * or empty list returns null and adds nothing.
     */
    public static Item2 takeOneItem(Item2 item2){
        Item2 item = null;
        try{

            List<Item2> weight = GameState.selectedProperty.getItems();

            if(weight==null||weight.size()==0){
                return null;
            }

            boolean found = false;
            for(int i =0;i<weight.size();i++){
                if(weight.get(i).getId()==item2.getId()){
                    found = true;

                    weight.get(i).setQuantity(1);
                    item = weight.get(i);
                    break;
                }
            }

            if(found){
                return item;
            }

            try{
                item = (Item2)item2.clone();
                item.setQuantity(1);
            }catch(CloneNotSupportedException ignored){ }
            catch(Exception ignored){ }

            try{
                weight.add(item);
            }catch(Exception ignored){ }

        }catch (Exception exp){
        }
        return item;

    }

    /**
     * Builds "Month DD, YYYY" with English month names. The day is padded to two digits, so day 5
     * gives " 05, ".
     */
    public static String formatDate(Calendar calendar) {

        String lastLogin = "";

        switch (calendar.get(Calendar.MONTH)){
            case 0:
                lastLogin = "January";
                break;
            case 1:
                lastLogin = "February";
                break;
            case 2:
                lastLogin = "March";
                break;
            case 3:
                lastLogin = "April";
                break;
            case 4:
                lastLogin = "May";
                break;
            case 5:
                lastLogin = "June";
                break;
            case 6:
                lastLogin = "July";
                break;
            case 7:
                lastLogin = "August";
                break;
            case 8:
                lastLogin = "September";
                break;
            case 9:
                lastLogin = "October";
                break;
            case 10:
                lastLogin = "November";
                break;
            case 11:
                lastLogin = "December";
                break;
            default:
                break;
        }

        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if(day<10){
            lastLogin+=" 0"+day+", ";
        }else{
            lastLogin+=" "+day+", ";
        }

        lastLogin+=calendar.get(Calendar.YEAR);


        return lastLogin;
    }

    /**
     * Same two-level lookup as getEntries, over jobsByCategory and Address lists.
     */
    public static List<Address> getRecords(String section,String order){
        HashMap<String,List<Address>> pairs = getRecordMap(section);
        List<Address> result = null;
        if(pairs!=null){
            result = pairs.get(order);
        }

        return result;
    }

    /**
     * Zeroes a stat's clock only when the stat equals its max exactly. An exception, such as a
     * null clock, prints its message and skips the checks after it.
     */
    public static synchronized void resetTimers(){
        try{
            if(GameState.selectedProperty!=null){
                if(GameState.selectedProperty.getEnergy()==GameState.selectedProperty.getMaxEnergy()){
                    GameTimers.energyTimer.setSeconds(0);
                }

                if(GameState.selectedProperty.getHealth()==GameState.selectedProperty.getMaxHealth()){
                    GameTimers.healthTimer.setSeconds(0);
                }

                if(GameState.selectedProperty.getStamina()==GameState.selectedProperty.getMaxStamina()){
                    GameTimers.staminaTimer.setSeconds(0);
                }
            }
        }catch (Exception exp){
            System.out.print(exp.getMessage());
        }
    }

    /**
     * Like refillStatOne but for health. It also adds the points restored to healthDelta, e.g.
     * health 7 of 10 adds 3.
     */
    public static void refillStatTwo(PlayerAttributes items){

        try{

            if(GameState.selectedProperty.getHealth()<GameState.selectedProperty.getMaxHealth()&&items!=null){
                if(items.getStrength()==0){
                    return;
                }

                // Must be computed before health is set to max; otherwise the difference, and the
                // amount added to healthDelta, would be 0.
                int augQty = GameState.selectedProperty.getMaxHealth()-GameState.selectedProperty.getHealth();

                GameState.serverConfig.setHealthDelta(augQty+GameState.serverConfig.getHealthDelta());

                GameState.selectedProperty.setHealth(GameState.selectedProperty.getMaxHealth());
                items.setStrength(items.getStrength()-1);
                GameState.serverConfig.setRunning(true);
                GameState.serverConfig.setAttributes(GameState.selectedStats);


            }
        }catch (Exception exp){
        }
    }

    /**
     * Copies only the last update, role and description. There is no exception handling, so a null
     * hero or selectedProperty throws to the caller.
     */
    public static synchronized void refreshProfile(Hero hero){
        GameState.selectedProperty.setLastUpdate(hero.getLastUpdate());
        GameState.selectedProperty.setRole(hero.getRole());
        GameState.selectedProperty.setDescription(hero.getDescription());
    }

    /**
     * Same as putEntries, but stores Address lists in jobsByCategory.
     */
    public static void putRecords(List<Address> memberSignups,String section,String order){

        HashMap<String,List<Address>> pairs = getRecordMap(section);
        if(pairs==null){
            pairs = new HashMap<String, List<Address>>();
            pairs.put(order,memberSignups);

            GameState.jobsByCategory.put(section, pairs);
        }else{
            pairs.put(order,memberSignups);
        }
    }

    /**
     * Accepts 1 to 20 characters from the same set as isValidCode, with the same null behaviour.
     */
    public static boolean isValidTag(String emailToLookup) {

        Pattern VALID_EMAIL_ADDRESS_REGEX =
                Pattern.compile("^[_A-Za-z0-9-]{1,20}$");

        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX .matcher(emailToLookup);
        return matcher.matches();
    }

    /**
     * Gives "HH:MM:SS" with each part padded to two digits. For example, 3725 gives hour 1,
     * remainder 125, minute 2 and second 5, so "01:02:05". A negative input gives "00:00:00", and
     * hours above 99 print every digit.
     */
    public static String getStatValues(int seconds){
        int remainder, hour = 0, minute = 0, second = 0;

        if (seconds >= 0) {

            if (seconds < 60) {
                second = seconds;
            } else if (seconds < 3600) {
                // Below 3600 the remainder equals seconds itself, so only the % 60 that follows
                // matters.
                remainder = seconds % 3600;
                minute = seconds / 60;
                second = remainder % 60;
            } else {
                hour = seconds / 3600;
                remainder = seconds % 3600;
                minute = remainder / 60;
                second = remainder % 60;
            }
        }

        String sec = second < 10 ? ("0" +second) : ("" + second);
        String min = minute < 10 ? ("0"+ minute):("" + minute);
        String hou = hour < 10 ? ("0" + hour):("" + hour);


        return hou + ":" + min + ":" + sec;
    }

    /**
     * Returns the text after the first underscore, so "abc_def_g" gives "def_g". With no
     * underscore, indexOf gives -1 and the whole string comes back. A null input returns null.
     */
    public static String stripPrefix(String code){

        String out = null;
        try{
            out = code.substring(code.indexOf('_')+1);
        }catch (Exception e){
        }
        return out;
    }

    /**
     * Like refillStatOne, but for stamina.
     */
    public static void refillStatThree(PlayerAttributes items){

        try{
            if(GameState.selectedProperty.getStamina()<GameState.selectedProperty.getMaxStamina()&&items!=null){

                if(items.getStrength()==0){
                    return;
                }

                GameState.selectedProperty.setStamina(GameState.selectedProperty.getMaxStamina());
                items.setStrength(items.getStrength()-1);
                GameState.serverConfig.setRunning(true);
                GameState.serverConfig.setAttributes(GameState.selectedStats);
            }
        }catch (Exception exp){
        }
    }

    /**
     * Runs only when isReady finds the property, calendar and all three clocks. It copies the
     * player's stat values, sets the calendar to 00:00:00, and sets each clock to its refill time
     * minus a value from the player.
     */
    public static synchronized void resetGame(Hero player){
        try{

            if(isReady()){

                GameState.selectedProperty.setHealth(player.getHealth());
                GameState.selectedProperty.setEnergy(player.getEnergy());
                GameState.selectedProperty.setStamina(player.getStamina());
                GameState.selectedProperty.setWeight(player.getWeight());
                GameState.selectedProperty.setLocked(player.isLocked());
                GameState.selectedProperty.setMaxHealthValue(player.getMaxHealthValue());
                GameState.selectedProperty.setMaxStaminaValue(player.getMaxStaminaValue());
                GameState.selectedProperty.setMaxManaValue(player.getMaxManaValue());
                GameState.selectedProperty.setRegenSeconds(player.getRegenSeconds());


                GameTimers.calendar.set(Calendar.HOUR_OF_DAY,0);
                GameTimers.calendar.set(Calendar.MINUTE,0);
                GameTimers.calendar.set(Calendar.SECOND,0);

                GameTimers.energyTimer.setSeconds(0);
                GameTimers.healthTimer.setSeconds(0);
                GameTimers.staminaTimer.setSeconds(0);

                // The energy clock uses getMaxStaminaValue, the health clock getMaxManaValue and
                // the stamina clock getRegenSeconds. For example, a refill time of 300 and a value
                // of 120 leave 180 seconds.
                int health = GameState.selectedProperty.getEnergyRefillTime() - player.getMaxStaminaValue();
                GameTimers.energyTimer.setSeconds(health);

                int stamina = GameState.selectedProperty.getHealthRefillTime() - player.getMaxManaValue();
                GameTimers.healthTimer.setSeconds(stamina);

                int mana = GameState.selectedProperty.getStaminaRefillTime() - player.getRegenSeconds();
                GameTimers.staminaTimer.setSeconds(mana);

            }
        }catch (Exception exp){
        }
    }

    /**
     * Four slots: energy, health, stamina, and a last one that is always 0. All are zero when no
     * property is selected.
     */
    public static synchronized int[] getStatLabels(){

        int[] out = new int[4];
        out[0] = 0;
        out[1] = 0;
        out[2] = 0;

        if(GameState.selectedProperty!=null){
            out[0] = GameState.selectedProperty.getEnergy();
            out[1] = GameState.selectedProperty.getHealth();
            out[2] = GameState.selectedProperty.getStamina();
        }

        return out;
    }

    /**
     * "[HH:MM:SS]", e.g. 3725 gives "[01:02:05]". Each part shows "00" unless the remaining
     * seconds reach its unit.
     */
    public static String formatBracketed(int duration){

        StringBuffer export = new StringBuffer("[");

        try{
            // A negative duration fails every test below and gives "[00:00:00]".
            long temp = duration;
            if (duration >= 3600) {
                export.append(padTwo((int) (temp / 3600))).append(":");
                temp = temp % 3600;
            }else{
                export.append("00").append(":");
            }

            if (temp >= 60) {
                export.append(padTwo((int) (temp / 60))).append(":");
                temp = temp % 60;
            }else{
                export.append("00").append(":");
            }
            // A remainder of 0 also shows "00", so 3600 gives "[01:00:00]".
            if (temp > 0) {
                export.append(padTwo((int)(temp))).append("]");
            }else{
                export.append("00").append("]");
            }

        }catch (Exception exp){
        }

        return export.toString();
    }

    /**
     * Maps a rank name or digit, ignoring case, to "1", "2" or "0". For example, "boss" gives "1"
     * and "agent" gives "0". Any other text, or null, gives "".
     */
    public static String normalizeRank(String rank){

        String out = "";
        try{
            if(rank.equalsIgnoreCase("1")||rank.equalsIgnoreCase("Boss")||rank.equalsIgnoreCase("Chief")||rank.equalsIgnoreCase("Sire")||rank.equalsIgnoreCase("Director")){
                out = "1";

            }else if(rank.equalsIgnoreCase("2")||rank.equalsIgnoreCase("Wingman")||rank.equalsIgnoreCase("Partner")||rank.equalsIgnoreCase("Ghoul")||rank.equalsIgnoreCase("Officer")){
                out = "2";

            }else if(rank.equalsIgnoreCase("0")||rank.equalsIgnoreCase("Member")||rank.equalsIgnoreCase("Driver")||rank.equalsIgnoreCase("Vampire")||rank.equalsIgnoreCase("Agent")){
                out = "0";

            }
        }catch(Exception e){
        }
        return out;

    }

    /**
     * Adds one point to each stat whose clock reads zero, that is below max, and whose flag
     * updateTimers set. A health point also raises healthDelta by 1, in line with refillStatTwo.
     */
    public static synchronized void tickTimers(){
        try{
            // Same guard as updateTimers. Together with the flags, it means a point is only added
            // for a stat whose clock updateTimers has handled.
            if(GameState.selectedProperty!=null&&GameTimers.energyTimer!=null&&GameTimers.healthTimer!=null&&GameTimers.staminaTimer!=null){

                int m = GameTimers.energyTimer.getPart(Enums.Time.MINUTES);
                int s = GameTimers.energyTimer.getPart(Enums.Time.SECONDS);
                int h = GameState.selectedProperty.getEnergy();

                if(m == 0 && s == 0){
                    if(h<GameState.selectedProperty.getMaxEnergy()){
                        if(GameState.isAdsEnabled){

                            GameState.serverConfig.setRunning(true);
                            GameState.selectedProperty.setEnergy(h+1);
                        }

                    }

                }

                m = GameTimers.healthTimer.getPart(Enums.Time.MINUTES);
                s = GameTimers.healthTimer.getPart(Enums.Time.SECONDS);
                h = GameState.selectedProperty.getHealth();

                if(m == 0 && s == 0){
                    if(h<GameState.selectedProperty.getMaxHealth()){
                        if(GameState.isRewardsEnabled){
                            GameState.selectedProperty.setHealth(h+1);
                            GameState.serverConfig.setRunning(true);
                            GameState.serverConfig.setHealthDelta(GameState.serverConfig.getHealthDelta()+1);
                        }

                    }

                }

                m = GameTimers.staminaTimer.getPart(Enums.Time.MINUTES);
                s = GameTimers.staminaTimer.getPart(Enums.Time.SECONDS);
                h = GameState.selectedProperty.getStamina();

                if(m == 0 && s == 0){
                    if(h<GameState.selectedProperty.getMaxStamina()){
                        if(GameState.isInviteOpen){

                            GameState.serverConfig.setRunning(true);
                            GameState.selectedProperty.setStamina(h+1);
                        }

                    }

                }
            }
        }catch (Exception exp){
        }
    }

    /**
     * Shows only the two largest units, each followed by a space. For example, 90061 gives "1 D 1
     * H ", 3725 gives "1 H 2 M ", 125 gives "2 M 5 S " and 45 gives "0 M 45 S ". A negative time
     * takes the last branch, so -5 gives "0 M -5 S ".
     */
    public static String formatDuration(int time){
        StringBuffer export = new StringBuffer("");
        try{
            if(time>=86400){
                export.append(intToString(time/86400)).append(" D ");

                time = time%86400;

                export.append(intToString(time/3600)).append(" H ");

            }else if(time>=3600){
                export.append(intToString(time/3600)).append(" H ");

                time = time%3600;

                export.append(intToString(time/60)).append(" M ");

            }else if(time>=60){
                export.append(intToString(time/60)).append(" M ");

                time = time%60;

                export.append(intToString(time)).append(" S ");

            }else{
                export.append(intToString(0)).append(" M ");

                export.append(intToString(time)).append(" S ");

            }
        }catch (Exception exp){
        }
        return export.toString();
    }

    /**
     * Creates weaponsByCategory when it is null. On that call it returns null, since the new map
     * is empty. After that it returns the section's map, or null if there is none.
     */
    public static HashMap<String,List<Hero>> getEntryMap(String section){

        HashMap<String,List<Hero>> pairs = null;
        if(GameState.weaponsByCategory==null){
            GameState.weaponsByCategory = new HashMap<String, HashMap<String, List<Hero>>>();
        }else{
            pairs = GameState.weaponsByCategory.get(section);
        }

        return pairs;
    }

    /**
     * Builds four display strings: the calendar countdown, then the energy, health and stamina
     * clocks. A slot takes its fallback when the clock text is empty or, for the stats, when the
     * stat is at max.
     */
    public synchronized static String[] clampStatsNonNegative() {

        String[] result = new String[4];

        String time = formatClock(GameTimers.calendar);
        // An empty calendar text means minute and second are both zero.
        if(time.equals("")){
            result[0] = PlaceholderText.fallbackFirst;
        }else{
            result[0] = time;
        }

        // There is no null check here, so a null clock or selectedProperty throws to the caller. A
        // stat at max shows its fallback even while its clock text is not empty.
        time = formatMinutesSeconds(GameTimers.energyTimer);
        if(time.equals("")||GameState.selectedProperty.getEnergy()==GameState.selectedProperty.getMaxEnergy()){
            result[1] = PlaceholderText.fallbackSecond;
        }else{
            result[1] = time;
        }

        time = formatMinutesSeconds(GameTimers.healthTimer);
        if(time.equals("")||GameState.selectedProperty.getHealth()==GameState.selectedProperty.getMaxHealth()){
            result[2] = PlaceholderText.fallbackThird;
        }else{
            result[2] = time;
        }

        time = formatMinutesSeconds(GameTimers.staminaTimer);
        if(time.equals("")||GameState.selectedProperty.getStamina()==GameState.selectedProperty.getMaxStamina()){
            result[3] = PlaceholderText.fallbackFourth;
        }else{
            result[3] = time;
        }

        return result;
    }

    /**
     * Decimal text of value, with a leading "-" for negatives.
     */
    public static String intToString(int value){
        return value+"";
    }


    /**
     * Same lazy creation as getEntryMap, but over jobsByCategory.
     */
    public static HashMap<String,List<Address>> getRecordMap(String section){

        HashMap<String,List<Address>> pairs = null;
        if(GameState.jobsByCategory==null){
            GameState.jobsByCategory = new HashMap<String, HashMap<String, List<Address>>>();
        }else{
            pairs = GameState.jobsByCategory.get(section);
        }

        return pairs;
    }


    /**
     * Raises any negative energy, health or stamina to 0, with no upper bound check. A null
     * selectedProperty throws.
     */
    synchronized public static void clampStatsNonNegativeLegacy() {
        if(GameState.selectedProperty.getEnergy()<0){
            GameState.selectedProperty.setEnergy(0);
        }
        if(GameState.selectedProperty.getHealth()<0){
            GameState.selectedProperty.setHealth(0);
        }
        if(GameState.selectedProperty.getStamina()<0){
            GameState.selectedProperty.setStamina(0);
        }
    }

    /**
     * Same parts as formatBracketed without brackets, so 3725 gives "01:02:05". A negative value
     * gives "00:00:00", and hours of 100 or more print three or more digits.
     */
    public static String formatHmsCompact(int remain) {
        StringBuffer rtime = new StringBuffer("");
        try {

            long ltime = remain;
            if (remain >= 3600) {
                rtime.append(padTwo((int) (ltime / 3600))).append(":");
                ltime = ltime % 3600;
            }else{
                rtime.append("00").append(":");
            }
            if (ltime >= 60) {
                rtime.append(padTwo((int) (ltime / 60))).append(":");
                ltime = ltime % 60;
            }else{
                rtime.append("00").append(":");
            }
            if (ltime > 0) {
                rtime.append(padTwo((int) (ltime))).append("");
            }else{
                rtime.append("00");
            }

        }catch (Exception ignored){ }

        return rtime.toString();
    }

    /**
     * Checks every piece of state that resetGame reads or sets, including the calendar, which
     * updateTimers does not check.
     */
    private static boolean isReady() {
        return GameState.selectedProperty !=null&&GameTimers.calendar!=null&&GameTimers.energyTimer!=null&&GameTimers.healthTimer!=null&&GameTimers.staminaTimer!=null;
    }

    /**
     * Shows only the largest whole unit, singular when the count is exactly 1. For example, 7200
     * gives "2 hours ", 86399 gives "23 hours " and 90 gives "1 minute ". Below 60 the count is
     * printed with "seconds".
     */
    public static String formatLongDuration(int duration){

        StringBuffer export = new StringBuffer("");
        try{
            int time = duration;
            if(time>=86400){
                if(time/86400>1){
                    export.append(time/86400).append(" days ");
                }else{
                    export.append(time/86400).append(" day ");
                }
            }else if(time>=3600){
                if(time/3600>1){
                    export.append(time/3600).append(" hours ");
                }else{
                    export.append(time/3600).append(" hour ");
                }

            }else if(time>=60){
                if(time/60>1){
                    export.append(time/60).append(" minutes ");
                }else{
                    export.append(time/60).append(" minute ");
                }

            }else{
                export.append(time).append(" seconds ");

            }

        }catch(Exception exp){
        }

        return export.toString();
    }

    /**
     * Adds a leading zero to values below 10, so 7 gives "07" and 12 gives "12".
     */
    public static String padTwo(int val) {
        return val < 10 ? "0"+val : val+"";
    }

}
