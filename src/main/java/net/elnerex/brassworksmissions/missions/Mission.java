/*
 * Holds one mission definition read by Gson from JSON, checks it with validate, and turns it into
 * an ActiveMission through createInstance using a RandomSource. Getters smooth over missing data:
 * absent lists become empty, a category of 0 reads as 1, and a blank type falls back to the id.
 * The with* methods and createManaged build new Missions through the private constructor, copying
 * lists and the requirement block first. Availability requirements are looked up by type in
 * MissionRequirementRegistry, both in validate and when isAvailable tests a player. createInstance
 * runs validate first, and its index and bound arithmetic depends on the ranges validate enforces.
 */
package net.elnerex.brassworksmissions.missions;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;
import net.elnerex.brassworksmissions.api.requirements.MissionAvailabilityRequirement;
import net.elnerex.brassworksmissions.api.requirements.MissionRequirementContext;
import net.elnerex.brassworksmissions.api.requirements.MissionRequirementRegistry;

public class Mission {

    /**
     * Must parse as a ResourceLocation; it also goes into every availability requirement context
     * built for this mission.
     */
    @SerializedName("id")
    private String id;
    /**
     * An int field missing from JSON stays 0, which getCategory reads as 1; validate accepts 0
     * through 2.
     */
    @SerializedName("category")
    private int category;
    /**
     * Optional; when missing or blank, getType returns the id instead.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("icon")
    private String icon;
    @SerializedName("weight")
    private double weight;
    @SerializedName("titles")
    private List<String> titles;
    /**
     * Nested block that must be present for validation to pass; the item choice and amount range
     * come from it.
     */
    @SerializedName("requirement")
    private Requirement requirement;
    @SerializedName("reward")
    private Reward reward;
    @SerializedName("recipes")
    private List<String> recipes;
    /**
     * Null means the mission has no availability restrictions, so isAvailable returns true.
     */
    @SerializedName("availabilityRequirements")
    private List<AvailabilityRequirementConfig> availabilityRequirements;

    public String getId() {
        return id;
    }

    public String getType() {
        // For example, type "" with id "mymod:smelt" gives "mymod:smelt".
        return type != null && !type.isBlank() ? type : id;
    }

    public int getCategory() {
        return category == 0 ? 1 : category;
    }

    public List<String> getRecipeIds() {
        // Null entries are kept, unlike List.copyOf, so validate can report them.
        return recipes == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(recipes));
    }

    /**
     * Every listed requirement must pass. An unregistered type or a thrown RuntimeException counts
     * as unavailable, so a broken entry hides the mission instead of propagating the error. Each
     * test gets a fresh context holding the mission id and a copy of the config data.
     */
    public boolean isAvailable(ServerPlayer player) {
        if (availabilityRequirements == null) {
            return true;
        }
        for (AvailabilityRequirementConfig config : availabilityRequirements) {
            MissionAvailabilityRequirement requirement = MissionRequirementRegistry.get(config.type);
            if (requirement == null) {
                return false;
            }
            try {
                if (!requirement.test(player, config.context(id))) {
                    return false;
                }
            } catch (RuntimeException e) {
                BrassworksmissionsMod.LOGGER.error("Availability requirement '{}' failed for mission '{}'.", config.type, id, e);
                return false;
            }
        }
        return true;
    }

    /**
     * Pairs each configured type with its context without looking it up or testing it, so
     * unregistered types still appear here.
     */
    public List<AvailabilityRequirementView> getAvailabilityRequirements() {
        if (availabilityRequirements == null) {
            return List.of();
        }
        return availabilityRequirements.stream()
                .map(config -> new AvailabilityRequirementView(config.type, config.context(id)))
                .toList();
    }

    public double getWeight() { return weight; }
    @Nullable public String getIcon() { return icon; }
    public List<String> getTitles() { return titles == null ? List.of() : List.copyOf(titles); }
    public String getRequirementType() { return requirement == null ? "" : requirement.requirementType; }
    /**
     * The item field holds whatever Gson produced: a single string or a list. Non-string list
     * entries are dropped, so ["minecraft:iron_ingot", 5] yields just the ingot. Any other shape
     * yields an empty list, which validate reports as an error.
     */
    public List<String> getRequirementItems() {
        if (requirement == null || requirement.item == null) {
            return List.of();
        }
        if (requirement.item instanceof String item) {
            return List.of(item);
        }
        if (requirement.item instanceof List<?> items) {
            List<String> result = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof String value) {
                    result.add(value);
                }
            }
            return List.copyOf(result);
        }
        return List.of();
    }
    /**
     * These return 0 when the block is missing; validate rejects that case before any amount is
     * used.
     */
    public int getMinRequirementAmount() { return requirement == null ? 0 : requirement.minAmount; }
    public int getMaxRequirementAmount() { return requirement == null ? 0 : requirement.maxAmount; }
    public int getMinRewardAmount() { return reward == null ? 0 : reward.minAmount; }
    public int getMaxRewardAmount() { return reward == null ? 0 : reward.maxAmount; }
    /**
     * A missing reward block, a missing mode or an unrecognised mode all give RANDOM.
     */
    public RewardMode getRewardMode() { return reward == null ? RewardMode.RANDOM : RewardMode.fromSerializedName(reward.mode); }

    /**
     * Goes through getCategory, so a stored 0 becomes 1 in the copy; the new reward keeps both
     * amounts and changes only the mode.
     */
    public Mission withRewardMode(RewardMode mode) {
        return new Mission(id, getCategory(), type, icon, weight, titles == null ? null : new ArrayList<>(titles),
                requirement == null ? null : requirement.copy(), reward == null ? null : reward.withMode(mode),
                recipes == null ? null : new ArrayList<>(recipes), copyAvailabilityRequirements());
    }

    /**
     * The requirement and lists are copied, but the reward object is the same instance as the
     * original's.
     */
    public Mission withIcon(String newIcon) {
        return new Mission(id, getCategory(), type, newIcon, weight,
                titles == null ? null : new ArrayList<>(titles),
                requirement == null ? null : requirement.copy(),
                reward,
                recipes == null ? null : new ArrayList<>(recipes),
                copyAvailabilityRequirements());
    }

    public Mission withTitles(List<String> newTitles) {
        return new Mission(id, getCategory(), type, icon, weight,
                new ArrayList<>(newTitles),
                requirement == null ? null : requirement.copy(),
                reward,
                recipes == null ? null : new ArrayList<>(recipes),
                copyAvailabilityRequirements());
    }

    /**
     * The new category is stored as given, without the 0-to-1 mapping, and is checked only when
     * validate runs.
     */
    public Mission withCategory(int newCategory) {
        return new Mission(id, newCategory, type, icon, weight,
                titles == null ? null : new ArrayList<>(titles),
                requirement == null ? null : requirement.copy(),
                reward,
                recipes == null ? null : new ArrayList<>(recipes),
                copyAvailabilityRequirements());
    }

    /**
     * Builds a mission with category 1, a single requirement item, and no recipes or availability
     * requirements; List.copyOf rejects null titles.
     */
    public static Mission createManaged(String id, String type, @Nullable String icon, double weight, List<String> titles,
                                        String requirementType, String item, int minAmount, int maxAmount,
                                        int minReward, int maxReward, RewardMode rewardMode) {
        return new Mission(id, 1, type, icon, weight, List.copyOf(titles),
                new Requirement(requirementType, item, minAmount, maxAmount),
                new Reward(minReward, maxReward, rewardMode), null, null);
    }

    /**
     * Stores every reference as passed; the callers do the defensive copying.
     */
    private Mission(String id, int category, String type, @Nullable String icon, double weight, List<String> titles,
                    Requirement requirement, Reward reward, List<String> recipes,
                    List<AvailabilityRequirementConfig> availabilityRequirements) {
        this.id = id;
        this.category = category;
        this.type = type;
        this.icon = icon;
        this.weight = weight;
        this.titles = titles;
        this.requirement = requirement;
        this.reward = reward;
        this.recipes = recipes;
        this.availabilityRequirements = availabilityRequirements;
    }

    /**
     * A shallow copy: the list is new, but the config objects in it are shared.
     */
    private List<AvailabilityRequirementConfig> copyAvailabilityRequirements() {
        return availabilityRequirements == null ? null : new ArrayList<>(availabilityRequirements);
    }

    /**
     * Returns the first problem found, or empty when the mission is usable. The order matters: the
     * item lookup runs only after the requirement block is known to be non-null, and the
     * MissionRegistry lookup runs only after the type parses.
     */
    public Optional<String> validate() {
        if (id == null || id.isBlank() || ResourceLocation.tryParse(id) == null) {
            return Optional.of("missing or invalid id");
        }
        if (getType() == null || ResourceLocation.tryParse(getType()) == null) {
            return Optional.of("missing or invalid mission type");
        }
        // 0 is accepted because getCategory() treats it as 1
        if (category < 0 || category > 2) {
            return Optional.of("category must be 1 or 2");
        }
        if (MissionRegistry.getMissionType(getType()) == null) {
            return Optional.of("unknown mission type '" + getType() + "'");
        }
        if (!Double.isFinite(weight) || weight <= 0.0) {
            return Optional.of("weight must be finite and greater than zero");
        }
        if (titles == null || titles.isEmpty() || titles.stream().anyMatch(title -> title == null || title.isBlank())) {
            return Optional.of("at least one non-empty title is required");
        }
        if (requirement == null) {
            return Optional.of("missing requirement block");
        }
        if (requirement.requirementType == null || requirement.requirementType.isBlank()) {
            return Optional.of("missing requirementType");
        }
        List<String> requirementItems = getRequirementItems();
        if (requirementItems.isEmpty()) {
            return Optional.of("at least one requirement item is required");
        }
        for (String requirementItem : requirementItems) {
            ResourceLocation itemId = ResourceLocation.tryParse(requirementItem);
            if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
                return Optional.of("unknown requirement item '" + requirementItem + "'");
            }
        }
        if (icon != null && !icon.isBlank()) {
            ResourceLocation iconId = ResourceLocation.tryParse(icon);
            if (iconId == null || !BuiltInRegistries.ITEM.containsKey(iconId)) {
                return Optional.of("unknown icon item '" + icon + "'");
            }
        }
        if (requirement.minAmount < 1 || requirement.maxAmount < requirement.minAmount) {
            return Optional.of("requirement amounts must satisfy 1 <= minAmount <= maxAmount");
        }
        // Computed in long so the sum cannot wrap; createInstance uses the same max - min + 1 as
        // an int bound for nextInt.
        if ((long) requirement.maxAmount - requirement.minAmount + 1L > Integer.MAX_VALUE) {
            return Optional.of("requirement amount range is too large");
        }
        if (reward == null) {
            return Optional.of("missing reward block");
        }
        if (reward.minAmount < 1 || reward.maxAmount < reward.minAmount) {
            return Optional.of("reward amounts must satisfy 1 <= minAmount <= maxAmount");
        }
        if ((long) reward.maxAmount - reward.minAmount + 1L > Integer.MAX_VALUE) {
            return Optional.of("reward amount range is too large");
        }
        // A null mode is allowed and defaults to random. Parsing ignores case, so "Progressive"
        // passes.
        if (reward.mode != null && RewardMode.tryParse(reward.mode).isEmpty()) {
            return Optional.of("reward mode must be 'random' or 'progressive'");
        }
        // Null recipe entries reach this loop because getRecipeIds keeps them, and they are
        // reported as 'null'.
        for (String recipeId : getRecipeIds()) {
            if (recipeId == null || ResourceLocation.tryParse(recipeId) == null) {
                return Optional.of("invalid recipe id '" + recipeId + "'");
            }
        }
        if (availabilityRequirements != null) {
            for (AvailabilityRequirementConfig config : availabilityRequirements) {
                // Null entries and blank types are caught here before the registry lookup.
                if (config == null || config.type == null || config.type.isBlank()) {
                    return Optional.of("availability requirement is missing its type");
                }
                MissionAvailabilityRequirement requirement = MissionRequirementRegistry.get(config.type);
                if (requirement == null) {
                    return Optional.of("unknown availability requirement type '" + config.type + "'");
                }
                // The requirement's own validate checks its data, and its first error is returned
                // unchanged.
                Optional<String> error = requirement.validate(config.context(id));
                if (error.isPresent()) {
                    return error;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Returns null when the definition is invalid or no usable reward item is configured; both
     * cases are logged.
     */
    @Nullable
    public ActiveMission createInstance(RandomSource random) {
        Optional<String> validationError = validate();
        if (validationError.isPresent()) {
            BrassworksmissionsMod.LOGGER.error("Mission '{}' is invalid: {}. Skipping instance creation.", id, validationError.get());
            return null;
        }

        String title = titles.get(random.nextInt(titles.size()));
        // With minAmount 4 and maxAmount 8 the bound is 5, nextInt gives 0 to 4, and the amount
        // lands in 4 to 8.
        int reqBound = requirement.maxAmount - requirement.minAmount + 1;
        int reqAmount = requirement.minAmount + random.nextInt(reqBound);

        List<String> itemNames = getRequirementItems();
        String selectedItemName = itemNames.get(random.nextInt(itemNames.size()));
        // The count is set to 1 because the stack only identifies the item; the required quantity
        // travels separately as reqAmount.
        ItemStack reqStack = Optional.ofNullable(ResourceLocation.tryParse(selectedItemName))
                .filter(BuiltInRegistries.ITEM::containsKey)
                .map(BuiltInRegistries.ITEM::get)
                .map(ItemStack::new)
                .orElse(ItemStack.EMPTY);
        if (!reqStack.isEmpty()) {
            reqStack.setCount(1);
        }

        // Without an icon, the icon follows the item picked for this instance, so one multi-item
        // mission can show different icons.
        String selectedIconName = icon != null && !icon.isBlank() ? icon : selectedItemName;
        ItemStack iconStack = Optional.ofNullable(ResourceLocation.tryParse(selectedIconName))
                .filter(BuiltInRegistries.ITEM::containsKey)
                .map(BuiltInRegistries.ITEM::get)
                .map(ItemStack::new)
                .orElse(ItemStack.EMPTY);
        if (!iconStack.isEmpty()) {
            iconStack.setCount(1);
        }

        // In RANDOM mode this makes one more draw from random, after the title, amount and item
        // draws.
        int rewardAmount = calculateRewardAmount(random, reqAmount);

        ItemStack rewardStack = BrassworksmissionsMod.getRewardItem();
        if (rewardStack == null || rewardStack.isEmpty()) {
            BrassworksmissionsMod.LOGGER.error("The configured reward item is null or empty. Aborting mission creation for '{}'.", id);
            return null;
        }
        // The count of the stack returned by getRewardItem is overwritten with the computed
        // amount.
        rewardStack.setCount(rewardAmount);

        return new ActiveMission(id, getType(), getCategory(), title, reqStack, iconStack, reqAmount, requirement.requirementType, rewardStack);
    }

    /**
     * PROGRESSIVE scales the reward with the requirement's place in its range: requirement 4 to 8,
     * reward 10 to 20 and amount 6 give difficulty 0.5 and a reward of 10 + round(5.0) = 15. When
     * the requirement has a single value, the early return avoids dividing 0 by 0. RANDOM draws
     * uniformly from minAmount to maxAmount inclusive.
     */
    private int calculateRewardAmount(RandomSource random, int requirementAmount) {
        if (getRewardMode() == RewardMode.PROGRESSIVE) {
            if (requirement.maxAmount == requirement.minAmount) {
                return reward.minAmount;
            }
            double difficulty = (requirementAmount - requirement.minAmount)
                    / (double) (requirement.maxAmount - requirement.minAmount);
            return reward.minAmount + (int) Math.round(difficulty * (reward.maxAmount - reward.minAmount));
        }
        int rewardBound = reward.maxAmount - reward.minAmount + 1;
        return reward.minAmount + random.nextInt(rewardBound);
    }

    public enum RewardMode {
        RANDOM,
        PROGRESSIVE;

        /**
         * The lowercase constant name, which is the form written to and read from JSON.
         */
        public String serializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Matches without regard to case; blank, null or unknown text gives empty instead of
         * throwing.
         */
        public static Optional<RewardMode> tryParse(@Nullable String value) {
            if (value == null || value.isBlank()) {
                return Optional.empty();
            }
            try {
                return Optional.of(RewardMode.valueOf(value.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                return Optional.empty();
            }
        }

        public static RewardMode fromSerializedName(@Nullable String value) {
            return tryParse(value).orElse(RANDOM);
        }
    }

    /**
     * Gson fills item with a String for a JSON string or a List for a JSON array.
     */
    public static class Requirement {
        @SerializedName("requirementType")
        private String requirementType;
        @SerializedName("item")
        private Object item;
        @SerializedName("minAmount")
        private int minAmount;
        @SerializedName("maxAmount")
        private int maxAmount;

        private Requirement(String requirementType, Object item, int minAmount, int maxAmount) {
            this.requirementType = requirementType;
            this.item = item;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
        }

        /**
         * Only a list needs copying; a String item is immutable and is shared.
         */
        private Requirement copy() {
            Object itemCopy = item;
            if (item instanceof List<?> list) {
                itemCopy = new ArrayList<>(list);
            }
            return new Requirement(requirementType, itemCopy, minAmount, maxAmount);
        }
    }

    public static class Reward {
        @SerializedName("minAmount")
        private int minAmount;
        @SerializedName("maxAmount")
        private int maxAmount;
        @SerializedName("mode")
        private String mode;

        /**
         * The mode is stored in its serialized lowercase form, the same text Gson would read from
         * JSON.
         */
        private Reward(int minAmount, int maxAmount, RewardMode mode) {
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.mode = mode.serializedName();
        }

        private Reward withMode(RewardMode rewardMode) {
            return new Reward(minAmount, maxAmount, rewardMode);
        }
    }

    /**
     * The type selects a registered requirement, and the free-form data is handed to it through a
     * MissionRequirementContext.
     */
    public static class AvailabilityRequirementConfig {
        @SerializedName("type")
        private String type;
        @SerializedName("data")
        private Map<String, JsonElement> data;

        /**
         * Missing data becomes an empty map, so requirements never receive null data.
         */
        private MissionRequirementContext context(String missionId) {
            return new MissionRequirementContext(missionId, data == null ? Map.of() : Map.copyOf(data));
        }
    }

    /**
     * A read-only pairing of type and context for callers that list a mission's requirements
     * without testing them.
     */
    public record AvailabilityRequirementView(String type, MissionRequirementContext context) {
    }
}
