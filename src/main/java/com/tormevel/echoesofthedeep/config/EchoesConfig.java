/*
 * Declares the mod's config as one builder filled with three sections: warden, sculk and
 * laser_pointer. Each holds boolean, integer and double entries with a default, an allowed range
 * for numbers, and a comment written into the config file. The static initializer runs the private
 * constructor against the builder before building SPEC, so every entry is defined before the spec
 * is built. Other code reads settings through the value handles on INSTANCE.
 */
package com.tormevel.echoesofthedeep.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class EchoesConfig {
    public static final ModConfigSpec SPEC;
    /**
     * Single holder of the value handles; its final fields are set once, when the class loads.
     */
    public static final EchoesConfig INSTANCE;

    /**
     * Each field is a handle to an entry rather than a value, and its current setting is read
     * through the handle.
     */
    public final ModConfigSpec.BooleanValue obeyMobGriefing;
    public final ModConfigSpec.IntValue breakCooldownTicks;
    public final ModConfigSpec.IntValue breakDepthPerAction;
    public final ModConfigSpec.DoubleValue climbStartHeight;
    public final ModConfigSpec.DoubleValue climbHorizontalRange;
    public final ModConfigSpec.DoubleValue climbVerticalSpeed;
    public final ModConfigSpec.IntValue climbStallTicks;
    public final ModConfigSpec.IntValue climbGraceTicks;
    public final ModConfigSpec.IntValue maximumClimbTicksBeforeBreaking;
    public final ModConfigSpec.IntValue launchCooldownTicks;
    public final ModConfigSpec.DoubleValue launchMinimumHeight;
    public final ModConfigSpec.DoubleValue launchMaximumRange;
    public final ModConfigSpec.DoubleValue launchHorizontalSpeed;
    public final ModConfigSpec.DoubleValue launchVerticalSpeed;
    public final ModConfigSpec.IntValue verticalDigLayersPerAction;
    public final ModConfigSpec.DoubleValue verticalDigHeightThreshold;
    public final ModConfigSpec.IntValue chaseSoundMinimumTicks;
    public final ModConfigSpec.IntValue chaseSoundMaximumTicks;
    public final ModConfigSpec.IntValue shriekerDarknessTicks;
    public final ModConfigSpec.IntValue shriekerNauseaTicks;
    public final ModConfigSpec.IntValue catalystShriekerScanRadius;
    public final ModConfigSpec.BooleanValue phantomStepsSilencesElytra;
    public final ModConfigSpec.DoubleValue laserRange;
    public final ModConfigSpec.DoubleValue animalAttractionRange;
    public final ModConfigSpec.DoubleValue animalFollowSpeed;
    public final ModConfigSpec.IntValue playerTintTicks;
    public final ModConfigSpec.IntValue playerHeadFocusMaximumTicks;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        INSTANCE = new EchoesConfig(builder);
        SPEC = builder.build();
    }

    private EchoesConfig(ModConfigSpec.Builder builder) {
        // push nests the keys that follow under a named section. Each push here is matched by a
        // pop after its group, so the next section starts again at the top level.
        builder.push("warden");
        obeyMobGriefing = builder.comment("When true, Warden block destruction follows the mobGriefing gamerule.").define("obey_mob_griefing", true);
        // defineInRange takes key, default, minimum and maximum; here the default is 60 within 1
        // to 160.
        breakCooldownTicks = builder.comment("Ticks between Warden block-breaking actions after it is stuck. The code also enforces a 60 tick minimum so breaking does not happen constantly.").defineInRange("break_cooldown_ticks", 60, 1, 160);
        // At the default of 3, one action covers three 3x3 planes, which is 27 block positions.
        breakDepthPerAction = builder.comment("How many consecutive 3x3 planes the Warden erases per tunneling action.").defineInRange("break_depth_per_action", 3, 1, 6);
        climbStartHeight = builder.comment("Target Y-level advantage required before climbing is preferred over tunneling.").defineInRange("climb_start_height", 4.0D, 1.0D, 24.0D);
        climbHorizontalRange = builder.comment("Maximum horizontal target distance where the Warden prefers climbing.").defineInRange("climb_horizontal_range", 14.0D, 2.0D, 48.0D);
        climbVerticalSpeed = builder.comment("Direct wall-climbing speed. This is faster than a spider.").defineInRange("climb_vertical_speed", 0.42D, 0.1D, 0.9D);
        climbStallTicks = builder.comment("Ticks without vertical progress before the Warden opens climbing clearance.").defineInRange("climb_stall_ticks", 24, 5, 160);
        climbGraceTicks = builder.comment("How long the Warden keeps climbing over a ledge after losing contact with the wall.").defineInRange("climb_grace_ticks", 28, 2, 120);
        maximumClimbTicksBeforeBreaking = builder.comment("Maximum continuous climb before the Warden opens a new route.").defineInRange("maximum_climb_ticks_before_breaking", 220, 20, 1000);
        launchCooldownTicks = builder.comment("Cooldown between Warden leap attacks.").defineInRange("launch_cooldown_ticks", 34, 10, 200);
        launchMinimumHeight = builder.comment("Target height advantage that allows a no-wall launch.").defineInRange("launch_minimum_height", 3.0D, 1.0D, 16.0D);
        launchMaximumRange = builder.comment("Maximum horizontal range for a Warden launch.").defineInRange("launch_maximum_range", 20.0D, 4.0D, 40.0D);
        launchHorizontalSpeed = builder.comment("Base horizontal launch speed.").defineInRange("launch_horizontal_speed", 0.95D, 0.25D, 2.0D);
        launchVerticalSpeed = builder.comment("Base vertical launch speed.").defineInRange("launch_vertical_speed", 1.05D, 0.35D, 2.5D);
        // Same 1 to 6 bounds and default of 3 as the horizontal depth above, applied to vertical
        // layers.
        verticalDigLayersPerAction = builder.comment("How many vertical 3x3 layers the Warden removes per upward/downward dig action.").defineInRange("vertical_dig_layers_per_action", 3, 1, 6);
        verticalDigHeightThreshold = builder.comment("Target Y difference needed before the Warden digs upward or downward.").defineInRange("vertical_dig_height_threshold", 2.0D, 1.0D, 16.0D);
        // The file keys are aggro_ambience_minimum_ticks and aggro_ambience_maximum_ticks, not the
        // field names. Each bound is range-checked on its own.
        chaseSoundMinimumTicks = builder.comment("Minimum delay between custom angry ambience sequences.").defineInRange("aggro_ambience_minimum_ticks", 38, 20, 600);
        chaseSoundMaximumTicks = builder.comment("Maximum delay between custom angry ambience sequences.").defineInRange("aggro_ambience_maximum_ticks", 62, 20, 800);
        builder.pop();
        builder.push("sculk");
        // The default of 260 ticks is 13 seconds at 20 ticks per second, and the upper limit of
        // 2400 is two minutes.
        shriekerDarknessTicks = builder.comment("Guaranteed Darkness duration whenever a real shrieker echo occurs.").defineInRange("shrieker_darkness_ticks", 260, 20, 2400);
        shriekerNauseaTicks = builder.comment("Guaranteed Nausea duration whenever a real shrieker echo occurs.").defineInRange("shrieker_nausea_ticks", 260, 20, 2400);
        catalystShriekerScanRadius = builder.comment("Radius checked after catalyst spreading to mark generated shriekers as natural.").defineInRange("catalyst_shrieker_scan_radius", 8, 1, 16);
        // A plain boolean entry with no range, defaulting to false.
        phantomStepsSilencesElytra = builder.comment("When false, Elytra gliding remains detectable even with Phantom Steps.").define("phantom_steps_silences_elytra", false);
        builder.pop();
        builder.push("laser_pointer");
        // The default equals the upper bound, so the beam can be shortened but never set beyond 32
        // blocks.
        laserRange = builder.comment("Maximum laser-pointer beam range.").defineInRange("range", 32.0D, 4.0D, 32.0D);
        animalAttractionRange = builder.comment("Distance around the holder where cats and ocelots can notice the laser.").defineInRange("animal_attraction_range", 28.0D, 4.0D, 64.0D);
        animalFollowSpeed = builder.comment("Navigation speed used while cats and ocelots chase the laser point.").defineInRange("animal_follow_speed", 1.35D, 0.2D, 3.0D);
        playerTintTicks = builder.comment("How long each laser-head hit refreshes the screen tint.").defineInRange("player_tint_ticks", 8, 1, 40);
        // Caps the accumulated focus within 10 to 100 ticks, with 54 as the default.
        playerHeadFocusMaximumTicks = builder.comment("Maximum built-up focus intensity ticks when a laser stays aimed at a player's head.").defineInRange("player_head_focus_maximum_ticks", 54, 10, 100);
        builder.pop();
    }
}
