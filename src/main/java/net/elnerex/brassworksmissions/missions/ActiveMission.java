package net.elnerex.brassworksmissions.missions;

import net.minecraft.world.item.ItemStack;

/** One rolled instance of a mission, as built by Mission.createInstance. */
public record ActiveMission(String missionId, String type, int category, String title, ItemStack requirementItem,
                            ItemStack icon, int requirementAmount, String requirementType, ItemStack reward) {
}
