/*
 * Runs custom warden behaviour once per server tick through the priority chain in tickWarden,
 * where the first helper that returns true claims the tick: vial retreat, burrow and emergence,
 * grab crush, fluid escape, noise drilling, search states, melee, launches, climbing, navigation
 * and tunnelling. All timers, counters and remembered positions live in the warden's persistent
 * NBT under prefixed keys, and most timers are counted down at the start of each tick before any
 * helper reads them. The damage and block-break handlers feed that memory. Block removal always
 * goes through eraseBlock and its isBreakable filter.
 */
package com.tormevel.echoesofthedeep.warden;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;
import com.tormevel.echoesofthedeep.config.EchoesConfig;
import com.tormevel.echoesofthedeep.network.WardenCameraShakePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.AngerLevel;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps no state of its own: every field is a constant, and per-warden data is read from and
 * written to each warden's persistent tag. The three subscriber methods are instance methods, so
 * the event bus needs an instance of this class; everything else is static.
 */
public final class WardenRevampEvents {
    /**
     * Namespaces every key below, so these entries can sit beside other data in the same
     * persistent tag without clashing.
     */
    private static final String PREFIX = "EchoesOfTheDeep.";

    /**
     * Shared gate for block breaking: the breaking actions set it after removing blocks,
     * tickWarden counts it down, and most of them refuse to run while it is positive.
     */
    private static final String BREAK_COOLDOWN = PREFIX + "BreakCooldown";
    /**
     * Set to 2 by playBreakSounds and counted down each tick, so the break sound burst plays at
     * most every other tick even when several breakers fire close together.
     */
    private static final String BREAK_SOUND_COOLDOWN = PREFIX + "BreakSoundCooldown";

    /**
     * Consecutive ticks spent climbing; climbToward gives up once it reaches the configured
     * maximum, and stopClimbing clears it.
     */
    private static final String CLIMB_TICKS = PREFIX + "ClimbTicks";
    /**
     * Ticks in a row in which the climb gained no more than 0.02 blocks of height; reaching the
     * configured stall limit makes climbToward fail.
     */
    private static final String CLIMB_STALL_TICKS = PREFIX + "ClimbStallTicks";
    /**
     * Height at the last tick with real climb progress; removed by stopClimbing so a fresh climb
     * measures from its own starting height.
     */
    private static final String CLIMB_LAST_Y = PREFIX + "ClimbLastY";
    /**
     * Keeps climbing allowed for a number of ticks after the wall stops being detected; refreshed
     * from config whenever a wall, a cleared route or a mantle is found.
     */
    private static final String CLIMB_GRACE_TICKS = PREFIX + "ClimbGraceTicks";
    /**
     * Random gap between climb sounds, set in climbToward.
     */
    private static final String CLIMB_SOUND_COOLDOWN = PREFIX + "ClimbSoundCooldown";

    /**
     * Path bookkeeping for tryNormalNavigation: the retry cooldown spaces out moveTo calls, grace
     * keeps a path trusted for a while after progress, stall counts ticks without progress, and
     * the last distance is the best squared distance seen so far.
     */
    private static final String PATH_RETRY_COOLDOWN = PREFIX + "PathRetryCooldown";
    private static final String PATH_GRACE_TICKS = PREFIX + "PathGraceTicks";
    private static final String PATH_STALL_TICKS = PREFIX + "PathStallTicks";
    private static final String PATH_LAST_DISTANCE = PREFIX + "PathLastDistance";

    /**
     * Melee cooldown is set by hits, grabs and throws; launch cooldown gates launchTowardTarget;
     * flight ticks mark the airborne phase after a launch or fluid lunge, during which tickWarden
     * only clears fall distance.
     */
    private static final String MELEE_COOLDOWN = PREFIX + "ExtendedMeleeCooldown";
    private static final String LAUNCH_COOLDOWN = PREFIX + "LaunchCooldown";
    private static final String LAUNCH_FLIGHT_TICKS = PREFIX + "LaunchFlightTicks";

    /**
     * Lunge chain: each launch bumps the count, capped at the threshold plus one, and restarts the
     * 180-tick timer; the count drops to zero when the timer runs out, so three launches each
     * within 180 ticks of the last arm the sculk burrow.
     */
    private static final String LUNGE_CHAIN_COUNT = PREFIX + "LungeChainCount";
    private static final String LUNGE_CHAIN_TIMER = PREFIX + "LungeChainTimer";
    /**
     * Blocks another lunge-chain burrow for 360 ticks after one starts.
     */
    private static final String LUNGE_SCULK_BURROW_COOLDOWN = PREFIX + "LungeSculkBurrowCooldown";

    /**
     * Stare ticks count how long forced tunnel pursuit has seen no progress; last distance is the
     * squared distance at the last reset.
     */
    private static final String TUNNEL_STARE_TICKS = PREFIX + "TunnelStareTicks";
    private static final String TUNNEL_LAST_DISTANCE = PREFIX + "TunnelLastDistance";

    /**
     * Chase sound sequence: the stage runs 1 to 4 with 0 meaning idle, the stage delay spaces the
     * sounds, and the cooldown keeps a new sequence from starting too soon.
     */
    private static final String CHASE_COOLDOWN = PREFIX + "ChaseCooldown";
    private static final String CHASE_STAGE = PREFIX + "ChaseStage";
    private static final String CHASE_STAGE_DELAY = PREFIX + "ChaseStageDelay";

    /**
     * Hunt state holds one of the STATE_ strings below; the last-seen point and LOST_SEARCH_TICKS,
     * set to 220 on each sighting, drive the search states, and the search point index picks the
     * offset patrolled around the last-seen point.
     */
    private static final String HUNT_STATE = PREFIX + "HuntState";
    private static final String LAST_SEEN_X = PREFIX + "LastSeenX";
    private static final String LAST_SEEN_Y = PREFIX + "LastSeenY";
    private static final String LAST_SEEN_Z = PREFIX + "LastSeenZ";
    private static final String LOST_SEARCH_TICKS = PREFIX + "LostSearchTicks";
    private static final String SEARCH_POINT_INDEX = PREFIX + "SearchPointIndex";

    /**
     * Burrow ambush: the cooldown spaces ambushes, stall ticks count blocked pursuit, the warning
     * countdown runs while the warden digs in place, the emergence floor block is stored as three
     * doubles, and the emerge pose countdown holds it still after it reappears. The two started
     * flags make the dig and emerge sounds play once per countdown.
     */
    private static final String BURROW_COOLDOWN = PREFIX + "BurrowCooldown";
    private static final String BURROW_STALL_TICKS = PREFIX + "BurrowStallTicks";
    private static final String BURROW_WARNING_TICKS = PREFIX + "BurrowWarningTicks";
    private static final String BURROW_EMERGE_X = PREFIX + "BurrowEmergeX";
    private static final String BURROW_EMERGE_Y = PREFIX + "BurrowEmergeY";
    private static final String BURROW_EMERGE_Z = PREFIX + "BurrowEmergeZ";
    private static final String BURROW_EMERGE_POSE_TICKS = PREFIX + "BurrowEmergePoseTicks";
    private static final String BURROW_DIG_POSE_STARTED = PREFIX + "BurrowDigPoseStarted";
    private static final String BURROW_EMERGE_POSE_STARTED = PREFIX + "BurrowEmergePoseStarted";
    /**
     * While positive and a live target exists, tickWarden stops navigation and only turns the
     * warden to face the target, after the grab crush has had its turn.
     */
    private static final String ACTION_LOCK_TICKS = PREFIX + "ActionLockTicks";
    /**
     * Set to 80 after a high-platform burrow starts; while positive, tryAntiTowerAttack skips that
     * burrow attempt.
     */
    private static final String HIGH_PLATFORM_FAIL_TICKS = PREFIX + "HighPlatformFailTicks";

    /**
     * Grab sequence: cooldown between grabs, crush ticks counting down the hold, and the held
     * player's UUID.
     */
    private static final String GRAB_COOLDOWN = PREFIX + "GrabCooldown";
    private static final String GRAB_CRUSH_TICKS = PREFIX + "GrabCrushTicks";
    private static final String GRAB_TARGET_UUID = PREFIX + "GrabTarget";
    /**
     * Fluid escape: last squared target distance and progress stall ticks judge whether swimming
     * at the target is working, the escape cooldown spaces lunges, and stuck ticks count time in
     * fluid up to 240.
     */
    private static final String FLUID_LAST_TARGET_DISTANCE = PREFIX + "FluidLastTargetDistance";
    private static final String FLUID_PROGRESS_STALL_TICKS = PREFIX + "FluidProgressStallTicks";
    /**
     * Fake retreat lasts while its ticks are positive; its cooldown spaces attempts.
     */
    private static final String FAKE_RETREAT_TICKS = PREFIX + "FakeRetreatTicks";
    private static final String FAKE_RETREAT_COOLDOWN = PREFIX + "FakeRetreatCooldown";
    private static final String FLUID_ESCAPE_COOLDOWN = PREFIX + "FluidEscapeCooldown";
    private static final String FLUID_ESCAPE_STUCK_TICKS = PREFIX + "FluidEscapeStuckTicks";
    /**
     * Vial retreat countdown, and a flag that makes its opening sound play once.
     */
    private static final String VIAL_RETREAT_TICKS = PREFIX + "PurifiedVialRetreatTicks";
    private static final String VIAL_RETREAT_STARTED = PREFIX + "PurifiedVialRetreatStarted";

    /**
     * Smart memory: a 200-tick window with the last known point of the target or of heard mining,
     * the last squared distance, and evidence counters for being stuck, narrow tunnels,
     * bottlenecks and repeated noise that decide when the smart pursuit and drilling helpers break
     * blocks.
     */
    private static final String SMART_MEMORY_TICKS = PREFIX + "SmartMemoryTicks";
    private static final String SMART_LAST_X = PREFIX + "SmartLastKnownX";
    private static final String SMART_LAST_Y = PREFIX + "SmartLastKnownY";
    private static final String SMART_LAST_Z = PREFIX + "SmartLastKnownZ";
    private static final String SMART_LAST_DISTANCE = PREFIX + "SmartLastDistance";
    private static final String SMART_STUCK_TICKS = PREFIX + "SmartStuckTicks";
    private static final String SMART_NARROW_TUNNEL_TICKS = PREFIX + "SmartNarrowTunnelTicks";
    private static final String SMART_SEARCH_REPATH_TICKS = PREFIX + "SmartSearchRepathTicks";
    private static final String SMART_NOISE_ACTIVE_TICKS = PREFIX + "SmartNoiseActiveTicks";
    private static final String SMART_NOISE_CONFIRM_TICKS = PREFIX + "SmartNoiseConfirmTicks";
    private static final String SMART_TUNNEL_DRILL_TICKS = PREFIX + "SmartTunnelDrillTicks";
    private static final String SMART_NOISE_SCORE = PREFIX + "SmartNoiseScore";
    private static final String SMART_BOTTLENECK_TICKS = PREFIX + "SmartBottleneckTicks";
    private static final String SMART_COMMITTED_TUNNEL_TICKS = PREFIX + "SmartCommittedTunnelTicks";
    /**
     * Set to 2 just before each scripted crush hit; while positive, the damage handler lets damage
     * to the held player through instead of zeroing it.
     */
    private static final String GRAB_CONTROLLED_DAMAGE_TICKS = PREFIX + "GrabControlledDamageTicks";

    /**
     * Values stored under HUNT_STATE; handleStateDrivenSearch is the only reader of the value,
     * while many helpers write it.
     */
    private static final String STATE_SEARCHING = "searching";
    private static final String STATE_HEARD_SOMETHING = "heard_something";
    private static final String STATE_INVESTIGATING = "investigating";
    private static final String STATE_HUNTING = "hunting";
    private static final String STATE_LOST_TARGET = "lost_target";
    private static final String STATE_FAKE_RETREAT = "fake_retreat";

    /**
     * Upper limit on any single damage amount a warden deals to a player, applied in the
     * incoming-damage handler; the scripted crush hits of 4 and 2.5 are below it.
     */
    private static final float MELEE_DAMAGE_CAP = 12.0F;
    /**
     * Minimum burrow warning length, so the dig phase lasts at least 44 ticks whatever the caller
     * asks for; the vial retreat lasts 80 ticks before the warden is discarded, and emergence
     * holds the warden for 34.
     */
    private static final int BURROW_DIG_ANIMATION_TICKS = 44;
    private static final int VIAL_RETREAT_ANIMATION_TICKS = 80;
    private static final int BURROW_EMERGE_ANIMATION_TICKS = 34;
    private static final int LUNGE_CHAIN_BURROW_THRESHOLD = 3;
    private static final int LUNGE_CHAIN_MEMORY_TICKS = 180;
    private static final int LUNGE_CHAIN_SCULK_RANGE = 12;
    /**
     * TUNNEL_FORCE_STARE_TICKS and NARROW_TUNNEL_CONFIRM_TICKS are the no-progress ticks
     * tryForcedPursuitTunnelDig waits for in open and narrow corridors; TUNNEL_FORCE_MAX_DEPTH
     * limits how far ahead its slice search looks.
     */
    private static final int TUNNEL_FORCE_STARE_TICKS = 60;
    private static final int NARROW_TUNNEL_CONFIRM_TICKS = 12;
    private static final int TUNNEL_FORCE_MAX_DEPTH = 6;
    private static final int ACTIVE_TUNNEL_BREAK_COOLDOWN_TICKS = 30;
    /**
     * Floor for break cooldowns set through smartBlockBreakCooldownTicks; the config value only
     * applies when it is larger.
     */
    private static final int SMART_BLOCK_BREAK_COOLDOWN_TICKS = 60;
    private static final int SMART_MEMORY_MAX_TICKS = 200;
    private static final int SMART_SEARCH_REPATH_INTERVAL_TICKS = 20;
    private static final int SMART_STUCK_CONFIRM_TICKS = 35;
    private static final int SMART_NARROW_CONFIRM_TICKS = 12;
    private static final int SMART_TUNNEL_BREAK_COOLDOWN_TICKS = 10;
    private static final int SMART_TUNNEL_NOISE_CONFIRM_TICKS = 12;
    /**
     * 20 * 3 + 10 gives a 70-tick window after each heard block break during which the noise score
     * can build confirmation.
     */
    private static final int SMART_TUNNEL_NOISE_ACTIVE_TICKS = 20 * 3 + 10;
    /**
     * Each break adds 12 to the score, capped at 72, and tickSmartNoiseEvidence removes 1 per
     * tick; the score must stay at or above 24 for 12 ticks to confirm. Three breaks in one tick
     * (36) confirm exactly on the twelfth tick, since 36 - 12 = 24, while two breaks (24) fall to
     * 23 on the first tick and never confirm.
     */
    private static final int SMART_TUNNEL_NOISE_SCORE_THRESHOLD = 24;
    private static final int SMART_TUNNEL_NOISE_SCORE_PER_BLOCK = 12;
    private static final int SMART_TUNNEL_NOISE_SCORE_MAX = 72;
    /**
     * How long drilling stays allowed after noise reaches the threshold; refreshed every tick the
     * evidence holds.
     */
    private static final int SMART_TUNNEL_DRILL_ACTIVE_TICKS = 200;
    private static final int SMART_PREMINED_TUNNEL_CONFIRM_TICKS = 24;
    /**
     * 20 * 8 keeps a committed tunnel pursuit going for 160 ticks after a bottleneck or narrow
     * tunnel is confirmed.
     */
    private static final int SMART_COMMITTED_TUNNEL_ACTIVE_TICKS = 20 * 8;
    private static final int SMART_TUNNEL_DRILL_BURST_COOLDOWN_TICKS = 10;
    /**
     * A burst walks slices until it has removed something at depth 4 or later, or has used the
     * 28-block budget; a slice is 3 wide and 4 tall (12 blocks), so the budget covers two full
     * slices plus four blocks. 11 is the furthest slice any smart drill looks at.
     */
    private static final int SMART_TUNNEL_BURST_DEPTH = 4;
    private static final int SMART_TUNNEL_BURST_MAX_BLOCKS = 28;
    private static final int SMART_MAX_DRILL_DEPTH = 11;

    /**
     * Accepted distance between a candidate emergence point, one block above its floor, and the
     * target.
     */
    private static final double BURROW_MIN_PLAYER_DISTANCE = 3.0D;
    private static final double BURROW_MAX_PLAYER_DISTANCE = 7.0D;

    /**
     * Post fires after the level has ticked its entities, so the velocity, navigation and pose
     * changes made here come after the warden's own AI for that tick.
     */
    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Every entity the level returns is scanned once per server tick, and only living wardens
        // get the custom behaviour. Client levels are skipped above. The scan runs over a copy,
        // since a finished vial retreat discards its warden and the level's lookup must not
        // change while it is iterated.
        List<Entity> entities = new ArrayList<>();
        level.getAllEntities().forEach(entities::add);
        for (Entity entity : entities) {
            if (entity instanceof Warden warden && warden.isAlive()) {
                tickWarden(level, warden);
            }
        }
    }

    /**
     * Does two unrelated jobs. Any living attacker that hurts a warden becomes its remembered
     * point, even when it is not the current target. Damage whose source entity is a warden and
     * whose victim is a player is then either zeroed during a grab or capped.
     */
    @SubscribeEvent
    public void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // Applies to every living attacker, including other mobs, so a stray hit can move the
        // remembered point away from the hunted player.
        if (event.getEntity() instanceof Warden warden && event.getSource().getEntity() instanceof LivingEntity attacker) {
            updateSmartBlindMemory(warden, attacker, warden.getPersistentData());
        }

        if (!(event.getSource().getEntity() instanceof Warden warden)) {
            return;
        }

        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        CompoundTag data = warden.getPersistentData();
        // While this player is held, only damage arriving while crushDamage's two-tick window is
        // open gets through; any other damage from this warden to the held player is set to zero.
        if (isGrabSequenceActiveOn(data, player) && data.getInt(GRAB_CONTROLLED_DAMAGE_TICKS) <= 0) {
            event.setAmount(0.0F);
            return;
        }

        // Example: a hit of 30 becomes 12; smaller hits pass unchanged.
        if (event.getAmount() > MELEE_DAMAGE_CAP) {
            event.setAmount(MELEE_DAMAGE_CAP);
        }
    }

    /**
     * Turns a survival-mode block break into heard noise for every live warden in a 97-block box
     * around the block whose distance to the player is within 48 blocks. The box is centred on the
     * broken block but the distance test uses the player, so both must hold. Creative and
     * spectator breaks are never heard.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        BlockPos soundPos = event.getPos();
        AABB hearingBox = new AABB(soundPos).inflate(48.0D);
        for (Warden warden : level.getEntitiesOfClass(Warden.class, hearingBox, LivingEntity::isAlive)) {
            double distance = warden.distanceToSqr(player);
            // Squared comparison, so 48 * 48 = 2304 is a 48-block radius.
            if (distance > 48.0D * 48.0D) {
                continue;
            }

            // Several wardens in range each record the same noise in their own data.
            rememberMiningNoise(warden, player, soundPos);
        }
    }

    /**
     * Runs one warden's tick. Most timers are counted down first so every check below sees this
     * tick's value; the grab crush, burrow warning, emerge pose, vial and noise-active counters
     * are counted down by their own process methods instead. The steps then run in priority order
     * and the first that returns true ends the tick, so moving a step changes which behaviours can
     * pre-empt which.
     */
    private static void tickWarden(ServerLevel level, Warden warden) {
        CompoundTag data = warden.getPersistentData();
        decrement(data, BREAK_COOLDOWN);
        decrement(data, BREAK_SOUND_COOLDOWN);
        decrement(data, CLIMB_SOUND_COOLDOWN);
        decrement(data, CLIMB_GRACE_TICKS);
        decrement(data, PATH_RETRY_COOLDOWN);
        decrement(data, PATH_GRACE_TICKS);
        decrement(data, MELEE_COOLDOWN);
        decrement(data, LAUNCH_COOLDOWN);
        decrement(data, LAUNCH_FLIGHT_TICKS);
        decrement(data, LUNGE_CHAIN_TIMER);
        decrement(data, LUNGE_SCULK_BURROW_COOLDOWN);
        // Checked after the decrement so the chain count clears on the same tick its 180-tick
        // window runs out.
        if (data.getInt(LUNGE_CHAIN_TIMER) <= 0) {
            data.putInt(LUNGE_CHAIN_COUNT, 0);
        }
        decrement(data, CHASE_COOLDOWN);
        decrement(data, CHASE_STAGE_DELAY);
        decrement(data, LOST_SEARCH_TICKS);
        decrement(data, BURROW_COOLDOWN);
        decrement(data, ACTION_LOCK_TICKS);
        decrement(data, GRAB_CONTROLLED_DAMAGE_TICKS);
        decrement(data, HIGH_PLATFORM_FAIL_TICKS);
        decrement(data, GRAB_COOLDOWN);
        decrement(data, FAKE_RETREAT_TICKS);
        decrement(data, FAKE_RETREAT_COOLDOWN);
        decrement(data, FLUID_ESCAPE_COOLDOWN);
        decrement(data, SMART_MEMORY_TICKS);
        decrement(data, SMART_SEARCH_REPATH_TICKS);
        decrement(data, SMART_TUNNEL_DRILL_TICKS);
        decrement(data, SMART_COMMITTED_TUNNEL_TICKS);
        // Decays the mining noise score and updates confirmation every tick, whether or not there
        // is a target.
        tickSmartNoiseEvidence(data);

        // First, because finishing the retreat discards the warden; returning keeps the rest of
        // the chain from acting on a removed entity.
        if (processPurifiedVialRetreat(level, warden, data)) {
            return;
        }

        // Not gated by the checks below, so a started chase sequence keeps playing through
        // burrowing, emergence and grabs.
        processChaseSequence(level, warden, data);

        // A pending burrow and the emergence that follows own the warden completely until their
        // countdowns end.
        if (processPendingBurrow(level, warden, data)) {
            return;
        }

        if (processEmergingLock(level, warden, data)) {
            return;
        }

        LivingEntity target = warden.getTarget();
        // Without a live target: fluid escape first, then climbing and path state are cleared and
        // the warden drills toward confirmed noise, drills toward remembered mining, walks to its
        // remembered point, and finally patrols around its last sighting.
        if (target == null || !target.isAlive()) {
            if (tryEscapeFluid(level, warden, null, data)) {
                return;
            }
            stopClimbing(warden, data);
            resetPathState(data);
            if (tryActiveNoiseTunnelDrill(level, warden, null, data)) {
                return;
            }
            if (trySmartMemoryTunnelDrill(level, warden, data)) {
                return;
            }
            if (trySmartBlindMemorySearch(level, warden, data)) {
                return;
            }
            tickLostTargetSearch(level, warden, data);
            return;
        }

        // Checked before the action lock because starting a grab sets a 32-tick lock; the crush
        // countdown has to keep running inside that lock.
        if (processPendingGrabCrush(level, warden, target, data)) {
            return;
        }

        // Lock set by grabs, throws, anti-tower moves, burrows and emergence: the warden holds
        // still and faces the target.
        if (data.getInt(ACTION_LOCK_TICKS) > 0) {
            warden.getNavigation().stop();
            warden.getLookControl().setLookAt(target, 35.0F, 35.0F);
            return;
        }

        if (tryEscapeFluid(level, warden, target, data)) {
            return;
        }

        if (tryActiveNoiseTunnelDrill(level, warden, target, data)) {
            return;
        }

        // Placed before the search logic so a third quick launch near sculk turns into an ambush
        // even while the target is visible.
        if (tryLungeChainSculkBurrow(level, warden, target, data)) {
            return;
        }

        // updateHuntingMemory rewrites the hunt state from line of sight and LOST_SEARCH_TICKS on
        // every tick with a target, so states written by other helpers only last until here.
        updateHuntingMemory(warden, target, data);
        if (handleStateDrivenSearch(level, warden, target, data)) {
            return;
        }
        if (handleFakeRetreat(level, warden, target, data)) {
            return;
        }
        // Does not claim the tick; it only arms the sound sequence, which processChaseSequence
        // plays from the next tick on.
        maybeStartChaseSequence(level, warden, target, data);

        if (tryExtendedMelee(warden, target, data)) {
            return;
        }

        // While a launch or fluid lunge is still in the air, the tick only clears fall distance,
        // so the flight is not steered and the landing does no fall damage.
        if (data.getInt(LAUNCH_FLIGHT_TICKS) > 0 && !warden.onGround()) {
            warden.fallDistance = 0.0F;
            return;
        }

        // Inputs shared by the movement steps below; targetWithinLaunchRange compares squared
        // distances, so a configured range of 10 accepts squared distances up to 100.
        double yDifference = target.getY() - warden.getY();
        double horizontalDistanceSquared = horizontalDistanceSquared(warden, target);
        boolean alreadyClimbing = data.getInt(CLIMB_TICKS) > 0;
        boolean strandedOnPerch = isStrandedOnPerch(level, warden);
        boolean targetWithinLaunchRange = horizontalDistanceSquared <= square(EchoesConfig.INSTANCE.launchMaximumRange.get());
        // Refreshes the smart memory point and stuck counter every tick a target is present,
        // before the smart pursuit reads them.
        updateSmartBlindMemory(warden, target, data);

        // Smart obstruction pursuit and forced tunnel digging come before the launch, climb and
        // navigation steps, so a confirmed tunnel or stall wins over normal movement.
        if (trySmartBlindObstructionPursuit(level, warden, target, data, yDifference, horizontalDistanceSquared)) {
            return;
        }

        if (tryForcedPursuitTunnelDig(level, warden, target, data, yDifference, horizontalDistanceSquared)) {
            return;
        }

        // A warden on a lone block with the target in launch range first tries a launch with the
        // perch boosts, then digs upward when the target is higher.
        if (strandedOnPerch && targetWithinLaunchRange) {
            if (hasLaunchClearance(level, warden, target) && launchTowardTarget(level, warden, target, data, true)) {
                return;
            }

            if (target.getY() > warden.getY() && digVerticallyTowardTarget(level, warden, target, data, true)) {
                return;
            }
        }

        // Skipped mid-climb so an ongoing climb is not cut off by the tower tactics.
        if (!alreadyClimbing && tryAntiTowerAttack(level, warden, target, data, yDifference, horizontalDistanceSquared, targetWithinLaunchRange)) {
            return;
        }

        // shouldDigHorizontalTunnel only says a tunnel is wanted; instantTunnelTowardTarget still
        // needs 60 stall ticks and a clear break cooldown.
        if (!alreadyClimbing && shouldDigHorizontalTunnel(level, warden, target, yDifference, horizontalDistanceSquared)) {
            if (instantTunnelTowardTarget(level, warden, target, data)) {
                return;
            }
        }

        // While regular pathing makes progress it owns the tick, and any climb state is dropped.
        if (!alreadyClimbing && tryNormalNavigation(warden, target, data)) {
            stopClimbing(warden, data);
            return;
        }

        // Reached when pathing is failing or a climb is already running. A normal shorter than
        // about 0.001 blocks means no wall was found.
        Vec3 climbNormal = findClimbNormal(level, warden, target);
        boolean targetHighEnough = yDifference >= EchoesConfig.INSTANCE.climbStartHeight.get();
        boolean targetWithinClimbRange = horizontalDistanceSquared <= square(EchoesConfig.INSTANCE.climbHorizontalRange.get());
        boolean wallAvailable = climbNormal.lengthSqr() > 0.000001D;
        boolean targetHighEnoughForLaunch = yDifference >= EchoesConfig.INSTANCE.launchMinimumHeight.get();
        double verticalDigThreshold = EchoesConfig.INSTANCE.verticalDigHeightThreshold.get();

        // A high target with no wall to climb: launch when the arc is open, otherwise dig up. The
        // dig only runs when the clearance test fails, not when the launch itself is refused by
        // its cooldown.
        if (yDifference >= verticalDigThreshold && !wallAvailable && targetWithinLaunchRange) {
            if (hasLaunchClearance(level, warden, target)) {
                if (launchTowardTarget(level, warden, target, data, false)) {
                    return;
                }
            } else if (digVerticallyTowardTarget(level, warden, target, data, true)) {
                return;
            }
        }

        // A target at least the threshold below gets a dig down through the floor.
        if (yDifference <= -verticalDigThreshold && targetWithinLaunchRange && digVerticallyTowardTarget(level, warden, target, data, false)) {
            return;
        }

        // Seeing a usable wall refreshes the grace window, which lets the next ticks keep climbing
        // briefly after the wall leaves the scan.
        if (wallAvailable && targetHighEnough && targetWithinClimbRange) {
            data.putInt(CLIMB_GRACE_TICKS, EchoesConfig.INSTANCE.climbGraceTicks.get());
        }

        // Climbing continues only while the target is high and close enough and there is a wall,
        // an ongoing climb or grace left.
        boolean shouldKeepClimbing = targetHighEnough
                && targetWithinClimbRange
                && (wallAvailable || alreadyClimbing || data.getInt(CLIMB_GRACE_TICKS) > 0);

        if (shouldKeepClimbing) {
            if (climbToward(level, warden, target, data, climbNormal)) {
                return;
            }
            // When the climb step fails, clears blocks above and ahead, resets stall tracking and
            // grace as if the climb had restarted, and hops forward and up.
            if (openClimbingClearance(level, warden, target, data)) {
                data.putInt(CLIMB_STALL_TICKS, 0);
                data.putDouble(CLIMB_LAST_Y, warden.getY());
                data.putInt(CLIMB_GRACE_TICKS, EchoesConfig.INSTANCE.climbGraceTicks.get());
                mantleForwardAndUp(warden, target);
                return;
            }
        }

        stopClimbing(warden, data);

        // BURROW_STALL_TICKS grows by one for each tick the corridor holds breakable blocks or the
        // warden is pressed against something or has lost sight with no path, and resets on the
        // first clear tick; at 90 a burrow ambush is tried.
        boolean corridorBlocked = hasBreakableCorridorObstruction(level, warden, target);
        boolean navigationStalled = warden.horizontalCollision || (!warden.hasLineOfSight(target) && warden.getNavigation().isDone());
        if (!corridorBlocked && !navigationStalled) {
            data.putInt(BURROW_STALL_TICKS, 0);
        } else {
            data.putInt(BURROW_STALL_TICKS, data.getInt(BURROW_STALL_TICKS) + 1);
        }

        if (data.getInt(BURROW_STALL_TICKS) >= 90 && tryBurrowAmbush(level, warden, target, data)) {
            return;
        }

        // Clear corridor and a moving path: nothing to break.
        if (!corridorBlocked && !navigationStalled) {
            return;
        }

        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return;
        }

        // Last resort: dig the next blocked slice toward the target, if 60 stall ticks have built
        // up.
        if (instantTunnelTowardTarget(level, warden, target, data)) {
            return;
        }
    }

    /**
     * Once the warden is in water, a bubble column or lava, every path returns true, so fluid
     * handling takes the whole tick. With a target it lunges straight at it while the squared
     * distance keeps shrinking by more than 1 or the target is in sight; after 70 ticks without
     * that progress and out of sight it heads for the nearest dry spot, breaks open the space
     * above after 45 stuck ticks, and otherwise lunges toward the target or ahead.
     */
    private static boolean tryEscapeFluid(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        boolean inWater = warden.isInWaterOrBubble();
        boolean inLava = warden.isInLava();
        // Leaving fluid clears all fluid bookkeeping so the next dive starts fresh.
        if (!inWater && !inLava) {
            data.putInt(FLUID_ESCAPE_STUCK_TICKS, 0);
            data.putInt(FLUID_PROGRESS_STALL_TICKS, 0);
            data.remove(FLUID_LAST_TARGET_DISTANCE);
            return false;
        }

        data.putInt(FLUID_ESCAPE_STUCK_TICKS, Math.min(240, data.getInt(FLUID_ESCAPE_STUCK_TICKS) + 1));
        // Marks the hunt as investigating; tickWarden returns before updateHuntingMemory while
        // this step claims the tick.
        data.putString(HUNT_STATE, STATE_INVESTIGATING);

        // Between lunges the tick is still claimed, but no new velocity is applied.
        if (data.getInt(FLUID_ESCAPE_COOLDOWN) > 0) {
            return true;
        }

        if (target != null && target.isAlive()) {
            double distanceToTarget = warden.distanceToSqr(target);
            // Progress is measured in squared blocks: from 100 (10 blocks away) the value must
            // fall below 99 to count.
            if (!data.contains(FLUID_LAST_TARGET_DISTANCE) || distanceToTarget < data.getDouble(FLUID_LAST_TARGET_DISTANCE) - 1.0D) {
                data.putDouble(FLUID_LAST_TARGET_DISTANCE, distanceToTarget);
                data.putInt(FLUID_PROGRESS_STALL_TICKS, 0);
            } else {
                data.putInt(FLUID_PROGRESS_STALL_TICKS, Math.min(200, data.getInt(FLUID_PROGRESS_STALL_TICKS) + 1));
            }

            // Swimming at the target continues while it is in sight, even after 70 stalled ticks.
            if (data.getInt(FLUID_PROGRESS_STALL_TICKS) < 70 || warden.hasLineOfSight(target)) {
                lungeThroughFluidToward(level, warden, target.position(), data,
                        inLava ? 1.34D : 1.14D,
                        inLava ? 0.82D : 0.58D,
                        inLava ? 12 : 10);
                return true;
            }
        }

        BlockPos escape = findNearestDryLand(level, warden);
        if (escape != null) {
            Vec3 center = new Vec3(escape.getX() + 0.5D, escape.getY() + 0.15D, escape.getZ() + 0.5D);
            lungeThroughFluidToward(level, warden, center, data,
                    inLava ? 1.22D : 1.05D,
                    inLava ? 0.66D : 0.50D,
                    inLava ? 18 : 22);
            return true;
        }

        // After 45 ticks in fluid with no dry spot in range, clears the 3x3 layers one to four
        // blocks above the warden's feet; the fallback lunge below still runs in the same tick.
        if (data.getInt(FLUID_ESCAPE_STUCK_TICKS) >= 45 && data.getInt(BREAK_COOLDOWN) <= 0 && canMobGrief(level)) {
            BlockPos center = warden.blockPosition().above();
            boolean opened = false;
            for (int y = 0; y <= 3; y++) {
                opened |= eraseHorizontalLayer(level, warden, center.above(y));
            }
            if (opened) {
                playBreakSounds(level, warden, data);
                data.putInt(BREAK_COOLDOWN, smartBlockBreakCooldownTicks());
            }
        }

        // With no live target the fallback aims six blocks along the warden's look direction.
        Vec3 fallback = target != null && target.isAlive() ? target.position() : warden.position().add(warden.getLookAngle().scale(6.0D));
        lungeThroughFluidToward(level, warden, fallback, data,
                inLava ? 1.05D : 0.82D,
                inLava ? 0.86D : 0.68D,
                20);
        return true;
    }

    /**
     * Applies one fluid lunge. The horizontal part is the unit direction to the destination,
     * falling back to the look direction and then to +X when either is vertical. Vertical speed is
     * the minimum plus 0.08 per block of height difference, kept between the minimum and 1.05: in
     * water with the destination 5 blocks up, 0.58 + 0.40 = 0.98; 10 blocks up would give 1.38 and
     * is cut to 1.05; a destination below keeps 0.58.
     */
    private static void lungeThroughFluidToward(ServerLevel level, Warden warden, Vec3 destination, CompoundTag data,
                                                double horizontalPower, double minimumVerticalPower, int cooldownTicks) {
        Vec3 direction = destination.subtract(warden.position());
        Vec3 horizontal = new Vec3(direction.x, 0.0D, direction.z);
        if (horizontal.lengthSqr() <= 0.00001D) {
            horizontal = new Vec3(warden.getLookAngle().x, 0.0D, warden.getLookAngle().z);
        }
        if (horizontal.lengthSqr() <= 0.00001D) {
            horizontal = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            horizontal = horizontal.normalize();
        }

        double verticalPower = Math.max(minimumVerticalPower, Math.min(1.05D, minimumVerticalPower + direction.y * 0.08D));
        warden.getNavigation().stop();
        stopClimbing(warden, data);
        resetPathState(data);
        warden.setNoGravity(false);
        // hurtMarked makes the server send the new velocity to clients.
        warden.setDeltaMovement(horizontal.x * horizontalPower, verticalPower, horizontal.z * horizontalPower);
        warden.hurtMarked = true;
        warden.fallDistance = 0.0F;
        data.putInt(FLUID_ESCAPE_COOLDOWN, cooldownTicks);
        // Flight ticks keep tickWarden from steering the warden once it is out of the fluid and
        // still airborne.
        data.putInt(LAUNCH_FLIGHT_TICKS, 12);

        play(level, warden, warden.isInLava() ? SoundEvents.WARDEN_ROAR : SoundEvents.WARDEN_SNIFF,
                warden.isInLava() ? 1.65F : 1.15F, warden.isInLava() ? 0.54F : 0.76F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 1.0D, warden.getZ(),
                16, 0.65D, 0.35D, 0.65D, 0.04D);
    }

    /**
     * Searches square rings of growing radius around the warden's block, up to 12, visiting only
     * each ring's outer edge since inner cells were tested at smaller radii, and at each column
     * tries heights from 3 below to 3 above. The first match wins, so nearness is by ring rather
     * than straight-line distance, and ties go to lower x, then lower z, then the lowest height.
     * Returns null when nothing in the 25 by 25 by 7 box qualifies.
     */
    private static BlockPos findNearestDryLand(ServerLevel level, Warden warden) {
        BlockPos origin = warden.blockPosition();
        for (int radius = 1; radius <= 12; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (Math.abs(x) != radius && Math.abs(z) != radius) {
                        continue;
                    }

                    for (int y = -3; y <= 3; y++) {
                        BlockPos candidate = origin.offset(x, y, z);
                        if (isDryLandingSpot(level, candidate)) {
                            return candidate;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A spot needs a floor with a collision shape and three free, fluid-free blocks above it, room
     * for the warden's body of just under three blocks.
     */
    private static boolean isDryLandingSpot(ServerLevel level, BlockPos feet) {
        BlockPos floor = feet.below();
        BlockState floorState = level.getBlockState(floor);
        BlockState feetState = level.getBlockState(feet);
        BlockState headState = level.getBlockState(feet.above());
        BlockState upperState = level.getBlockState(feet.above(2));
        return !floorState.isAir()
                && !floorState.getCollisionShape(level, floor).isEmpty()
                && feetState.getFluidState().isEmpty()
                && headState.getFluidState().isEmpty()
                && upperState.getFluidState().isEmpty()
                && (feetState.isAir() || feetState.getCollisionShape(level, feet).isEmpty())
                && (headState.isAir() || headState.getCollisionShape(level, feet.above()).isEmpty())
                && (upperState.isAir() || upperState.getCollisionShape(level, feet.above(2)).isEmpty());
    }

    /**
     * Tactics for a target at least 2 blocks up within launch range plus 12 horizontally. Each
     * call pushes the path and burrow stall counters up by 14 and 10 (capped at 220 and 260) and
     * marks the hunt as hunting, so from zero the burrow threshold of 70 is reached within seven
     * calls. It then tries in order: climb, clear a climbing gap, burrow or open a high-platform
     * route, a direct launch, open a tower route, dig up, burrow, and a last launch; most
     * successes set an action lock of 5 to 10 ticks.
     */
    private static boolean tryAntiTowerAttack(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data,
                                              double yDifference, double horizontalDistanceSquared, boolean targetWithinLaunchRange) {
        if (yDifference < 2.0D) {
            return false;
        }

        double horizontalDistance = Math.sqrt(horizontalDistanceSquared);
        double maximumAntiTowerRange = EchoesConfig.INSTANCE.launchMaximumRange.get() + 12.0D;
        if (horizontalDistance > maximumAntiTowerRange) {
            return false;
        }

        data.putInt(PATH_STALL_TICKS, Math.min(220, data.getInt(PATH_STALL_TICKS) + 14));
        data.putInt(BURROW_STALL_TICKS, Math.min(260, data.getInt(BURROW_STALL_TICKS) + 10));
        data.putString(HUNT_STATE, STATE_HUNTING);

        Vec3 climbNormal = findClimbNormal(level, warden, target);
        if (climbNormal.lengthSqr() > 0.000001D && data.getInt(ACTION_LOCK_TICKS) <= 0) {
            if (climbToward(level, warden, target, data, climbNormal)) {
                data.putInt(ACTION_LOCK_TICKS, 5);
                return true;
            }

            if (openClimbingClearance(level, warden, target, data)) {
                data.putInt(CLIMB_STALL_TICKS, 0);
                data.putDouble(CLIMB_LAST_Y, warden.getY());
                data.putInt(CLIMB_GRACE_TICKS, EchoesConfig.INSTANCE.climbGraceTicks.get());
                data.putInt(ACTION_LOCK_TICKS, 7);
                mantleForwardAndUp(warden, target);
                return true;
            }
        }

        // Thresholds in squared blocks: a side platform is more than 4.5 blocks away horizontally,
        // and jumping is considered within 9.
        boolean veryHighTower = yDifference >= 4.5D;
        boolean sidePlatform = horizontalDistanceSquared > 20.25D;
        boolean closeEnoughToJump = horizontalDistanceSquared <= 81.0D;
        if (veryHighTower || sidePlatform || yDifference >= 6.0D) {
            // High-platform burrow: a 32-tick warning, raised to 44 by startBurrowAmbush, and an
            // 1100-tick cooldown.
            if (data.getInt(HIGH_PLATFORM_FAIL_TICKS) <= 0 && startBurrowAmbush(level, warden, target, data, 32, 1100)) {
                data.putInt(HIGH_PLATFORM_FAIL_TICKS, 80);
                return true;
            }

            if ((veryHighTower || sidePlatform) && openHighPlatformRoute(level, warden, target, data)) {
                data.putInt(ACTION_LOCK_TICKS, 8);
                towerClimbHop(warden, target);
                return true;
            }
        }

        // Jump only for a lower tower, and only when the straight lane to the target's middle is
        // open.
        if (!veryHighTower && closeEnoughToJump && data.getInt(LAUNCH_COOLDOWN) <= 0 && hasTowerLaunchLane(level, warden, target)
                && launchTowardTarget(level, warden, target, data, true)) {
            data.putInt(ACTION_LOCK_TICKS, 10);
            return true;
        }

        if (openTowerRoute(level, warden, target, data)) {
            data.putInt(ACTION_LOCK_TICKS, 8);
            towerClimbHop(warden, target);
            return true;
        }

        if (digVerticallyTowardTarget(level, warden, target, data, true)) {
            data.putInt(ACTION_LOCK_TICKS, 8);
            towerClimbHop(warden, target);
            return true;
        }

        // Burrow once stall reaches 70, with a 30-tick warning (raised to 44) and a 1400-tick
        // cooldown.
        if (data.getInt(BURROW_STALL_TICKS) >= 70 && startBurrowAmbush(level, warden, target, data, 30, 1400)) {
            return true;
        }

        if (closeEnoughToJump && data.getInt(LAUNCH_COOLDOWN) <= 0 && targetWithinLaunchRange && launchTowardTarget(level, warden, target, data, true)) {
            data.putInt(ACTION_LOCK_TICKS, 10);
            return true;
        }

        return false;
    }

    /**
     * Clears 3x3 layers one to five blocks above the warden and, unless the target is straight
     * above, the same layers one and two steps toward it, then a pocket beside the target's
     * platform on the warden's side. Forward steps use a 0.25 threshold per axis, so a diagonal
     * target opens both axes at once and a target almost along one axis opens only that axis.
     * Returns false without a cooldown when nothing was removed.
     */
    private static boolean openHighPlatformRoute(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }
        if (!canMobGrief(level)) {
            return false;
        }

        BlockPos base = warden.blockPosition();
        BlockPos targetBase = target.blockPosition().below();
        Vec3 toward = horizontalToward(warden, target);
        int forwardX = Math.abs(toward.x) > 0.25D ? (toward.x > 0.0D ? 1 : -1) : 0;
        int forwardZ = Math.abs(toward.z) > 0.25D ? (toward.z > 0.0D ? 1 : -1) : 0;
        boolean removedAnything = false;

        for (int y = 1; y <= 5; y++) {
            removedAnything |= eraseHorizontalLayer(level, warden, base.above(y));
            if (forwardX != 0 || forwardZ != 0) {
                removedAnything |= eraseHorizontalLayer(level, warden, base.above(y).offset(forwardX, 0, forwardZ));
                removedAnything |= eraseHorizontalLayer(level, warden, base.above(y).offset(forwardX * 2, 0, forwardZ * 2));
            }
        }

        if (forwardX != 0 || forwardZ != 0) {
            removedAnything |= openPlatformSidePocket(level, warden, targetBase, -forwardX, -forwardZ);
        }

        if (!removedAnything) {
            return false;
        }

        playBreakSounds(level, warden, data);
        data.putInt(BREAK_COOLDOWN, smartBlockBreakCooldownTicks());
        data.putInt(CLIMB_GRACE_TICKS, EchoesConfig.INSTANCE.climbGraceTicks.get());
        return true;
    }

    /**
     * Opens a 3-wide, 3-tall pocket two and three steps from the block under the target toward the
     * warden, one to three blocks above that block. The width runs north-south when the step has
     * an x part, so diagonal steps use that width too; otherwise it runs east-west. Returns false
     * when there is no direction.
     */
    private static boolean openPlatformSidePocket(ServerLevel level, Warden warden, BlockPos playerFootBlock, int towardWardenX, int towardWardenZ) {
        if (towardWardenX == 0 && towardWardenZ == 0) {
            return false;
        }

        boolean removedAnything = false;
        for (int step = 2; step <= 3; step++) {
            for (int y = 1; y <= 3; y++) {
                BlockPos center = playerFootBlock.offset(towardWardenX * step, y, towardWardenZ * step);
                removedAnything |= eraseBlock(level, warden, center);
                if (towardWardenX != 0) {
                    removedAnything |= eraseBlock(level, warden, center.north());
                    removedAnything |= eraseBlock(level, warden, center.south());
                } else {
                    removedAnything |= eraseBlock(level, warden, center.east());
                    removedAnything |= eraseBlock(level, warden, center.west());
                }
            }
        }

        return removedAnything;
    }

    /**
     * Smaller form of the high-platform route: 3x3 layers one to four blocks above the warden plus
     * one step toward the target, with the same cooldown and grace refresh.
     */
    private static boolean openTowerRoute(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }
        if (!canMobGrief(level)) {
            return false;
        }

        BlockPos base = warden.blockPosition();
        Vec3 toward = horizontalToward(warden, target);
        int forwardX = Math.abs(toward.x) > 0.25D ? (toward.x > 0.0D ? 1 : -1) : 0;
        int forwardZ = Math.abs(toward.z) > 0.25D ? (toward.z > 0.0D ? 1 : -1) : 0;
        boolean removedAnything = false;

        for (int y = 1; y <= 4; y++) {
            removedAnything |= eraseHorizontalLayer(level, warden, base.above(y));
            if (forwardX != 0 || forwardZ != 0) {
                removedAnything |= eraseHorizontalLayer(level, warden, base.above(y).offset(forwardX, 0, forwardZ));
            }
        }

        if (!removedAnything) {
            return false;
        }

        playBreakSounds(level, warden, data);
        data.putInt(BREAK_COOLDOWN, smartBlockBreakCooldownTicks());
        data.putInt(CLIMB_GRACE_TICKS, EchoesConfig.INSTANCE.climbGraceTicks.get());
        return true;
    }

    /**
     * Small upward hop toward the target used after a route is opened, with gravity on so the
     * warden comes back down.
     */
    private static void towerClimbHop(Warden warden, LivingEntity target) {
        Vec3 horizontal = horizontalToward(warden, target);
        warden.getNavigation().stop();
        warden.setNoGravity(false);
        warden.setDeltaMovement(horizontal.x * 0.30D, 0.56D, horizontal.z * 0.30D);
        warden.fallDistance = 0.0F;
        warden.hurtMarked = true;
    }

    /**
     * Samples 8 points on the straight line from 1.45 above the warden's feet to the target's
     * mid-height and needs each sampled block to be free of collision. For a lane 8 blocks long
     * the samples fall 1 block apart. A zero-length lane counts as clear.
     */
    private static boolean hasTowerLaunchLane(ServerLevel level, Warden warden, LivingEntity target) {
        Vec3 start = warden.position().add(0.0D, 1.45D, 0.0D);
        Vec3 end = target.position().add(0.0D, target.getBbHeight() * 0.50D, 0.0D);
        Vec3 path = end.subtract(start);
        if (path.lengthSqr() <= 0.000001D) {
            return true;
        }

        int checks = 8;
        for (int i = 1; i <= checks; i++) {
            double progress = (double) i / checks;
            Vec3 point = start.add(path.scale(progress));
            BlockPos pos = BlockPos.containing(point);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !state.getCollisionShape(level, pos).isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks a launch arc: 6 points on the line from 1.25 above the warden's feet to 0.55 of the
     * target's height, each raised by sin(progress × π) × 1.35, and the 3x3x3 cube around each
     * point must have no colliding block. At the midpoint (progress 0.5) the arc is 1.35 higher;
     * at the last point it is back on the straight line.
     */
    private static boolean hasLaunchClearance(ServerLevel level, Warden warden, LivingEntity target) {
        Vec3 start = warden.position().add(0.0D, 1.25D, 0.0D);
        Vec3 end = target.position().add(0.0D, target.getBbHeight() * 0.55D, 0.0D);
        Vec3 path = end.subtract(start);
        if (path.lengthSqr() <= 0.000001D) {
            return true;
        }

        int checks = 6;
        for (int i = 1; i <= checks; i++) {
            double progress = (double) i / checks;
            Vec3 point = start.add(path.scale(progress));
            double arc = Math.sin(progress * Math.PI) * 1.35D;
            point = point.add(0.0D, arc, 0.0D);
            BlockPos center = BlockPos.containing(point);
            if (hasSolidObstructionAround(level, center)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasSolidObstructionAround(ServerLevel level, BlockPos center) {
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir() && !state.getCollisionShape(level, pos).isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Breaks through ceiling or floor. Upward removes at least 2 layers starting two blocks above
     * the feet; downward removes the configured count starting with the floor layer. Each layer is
     * 3x3, plus a second 3x3 one step toward the target when that axis share exceeds 0.35.
     * Example: upward with 3 layers clears offsets 2, 3 and 4. On success it stops navigation,
     * sets the break cooldown and, going up, gives a 0.34 upward push.
     */
    private static boolean digVerticallyTowardTarget(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data, boolean upward) {
        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }
        if (!canMobGrief(level)) {
            return false;
        }

        BlockPos base = warden.blockPosition();
        int layers = upward
                ? Math.max(2, EchoesConfig.INSTANCE.verticalDigLayersPerAction.get())
                : EchoesConfig.INSTANCE.verticalDigLayersPerAction.get();
        boolean removedAnything = false;
        Vec3 horizontal = horizontalToward(warden, target);
        int forwardX = Math.abs(horizontal.x) > 0.35D ? (horizontal.x > 0.0D ? 1 : -1) : 0;
        int forwardZ = Math.abs(horizontal.z) > 0.35D ? (horizontal.z > 0.0D ? 1 : -1) : 0;

        for (int layer = 0; layer < layers; layer++) {
            int yOffset = upward ? 2 + layer : -1 - layer;
            BlockPos center = base.offset(0, yOffset, 0);
            removedAnything |= eraseHorizontalLayer(level, warden, center);
            if (forwardX != 0 || forwardZ != 0) {
                removedAnything |= eraseHorizontalLayer(level, warden, center.offset(forwardX, 0, forwardZ));
            }
        }

        if (!removedAnything) {
            return false;
        }

        warden.getNavigation().stop();
        playBreakSounds(level, warden, data);
        level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), upward ? warden.getY() + 2.2D : warden.getY() - 0.2D,
                warden.getZ(), 18, 0.9D, 0.75D, 0.9D, 0.025D);
        data.putInt(BREAK_COOLDOWN, smartBlockBreakCooldownTicks());
        if (upward) {
            Vec3 push = horizontalToward(warden, target);
            warden.setDeltaMovement(push.x * 0.18D, 0.34D, push.z * 0.18D);
        }
        return true;
    }

    /**
     * Clears a flat 3x3 around the centre; true if at least one block was breakable and ended as
     * air.
     */
    private static boolean eraseHorizontalLayer(ServerLevel level, Warden warden, BlockPos center) {
        boolean removedAnything = false;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                removedAnything |= eraseBlock(level, warden, center.offset(x, 0, z));
            }
        }
        return removedAnything;
    }

    /**
     * Sets a launch velocity toward where the target is predicted to be. Horizontal speed is the
     * configured base plus 0.018 per block of current horizontal distance, at most 0.34 extra.
     * Vertical speed is 0.34 plus 0.07 per block of height, at most 0.58 extra; from 2 blocks up
     * it is raised to 0.58 + 0.105 per block, up to 1.24. Perch escapes force at least 0.78 up and
     * 0.98 across. Example: 3 blocks up gives 0.55, raised to 0.895, under the 1.12 cap.
     */
    private static boolean launchTowardTarget(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data, boolean escapingPerch) {
        if (data.getInt(LAUNCH_COOLDOWN) > 0) {
            return false;
        }

        Vec3 predictedTarget = predictedTargetPosition(target);
        Vec3 horizontal = new Vec3(predictedTarget.x - warden.getX(), 0.0D, predictedTarget.z - warden.getZ());
        if (horizontal.lengthSqr() <= 0.00001D) {
            horizontal = horizontalToward(warden, target);
        } else {
            horizontal = horizontal.normalize();
        }

        double horizontalDistance = Math.sqrt(horizontalDistanceSquared(warden, target));
        double verticalDifference = predictedTarget.y - warden.getY();
        double horizontalSpeed = EchoesConfig.INSTANCE.launchHorizontalSpeed.get() + Math.min(0.34D, horizontalDistance * 0.018D);
        double verticalSpeed = 0.34D + Math.max(0.0D, Math.min(0.58D, verticalDifference * 0.07D));

        if (verticalDifference >= 2.0D) {
            verticalSpeed = Math.max(verticalSpeed, Math.min(1.24D, 0.58D + verticalDifference * 0.105D));
        }

        if (escapingPerch) {
            verticalSpeed = Math.max(verticalSpeed, 0.78D);
            horizontalSpeed = Math.max(horizontalSpeed, 0.98D);
        }

        verticalSpeed = Math.min(verticalSpeed, escapingPerch ? 1.28D : 1.12D);
        Vec3 launchVelocity = new Vec3(horizontal.x * horizontalSpeed, verticalSpeed, horizontal.z * horizontalSpeed);

        stopClimbing(warden, data);
        resetPathState(data);
        warden.getNavigation().stop();
        warden.setNoGravity(false);
        warden.setDeltaMovement(launchVelocity);
        // Also moves the warden by 12% of the velocity immediately, on top of setting it.
        warden.move(MoverType.SELF, launchVelocity.scale(0.12D));
        warden.fallDistance = 0.0F;
        data.putInt(LAUNCH_COOLDOWN, EchoesConfig.INSTANCE.launchCooldownTicks.get());
        // Flight ticks stop tickWarden from steering during the jump, and counting the launch
        // feeds the lunge-chain burrow.
        data.putInt(LAUNCH_FLIGHT_TICKS, escapingPerch ? 24 : 20);
        data.putString(HUNT_STATE, STATE_HUNTING);
        recordLungeForBurrowChain(data);

        play(level, warden, SoundEvents.WARDEN_ROAR, 2.0F, 0.66F);
        play(level, warden, SoundEvents.WARDEN_ATTACK_IMPACT, 1.35F, 0.78F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 1.1D, warden.getZ(), 14, 0.55D, 0.35D, 0.55D, 0.025D);
        return true;
    }

    /**
     * Leads the target by its horizontal velocity over 7 ticks, or 11 when sprinting, with
     * velocity above 1 block per tick scaled down to 1 and the lead capped at 1.7 or 2.8 blocks.
     * Example: sprinting at 0.28 per tick gives 3.08, cut to 2.8; walking at 0.1 gives 0.7. Height
     * is not predicted.
     */
    private static Vec3 predictedTargetPosition(LivingEntity target) {
        Vec3 velocity = target.getDeltaMovement();
        Vec3 horizontalVelocity = new Vec3(velocity.x, 0.0D, velocity.z);
        if (horizontalVelocity.lengthSqr() > 1.0D) {
            horizontalVelocity = horizontalVelocity.normalize();
        }

        double predictionTicks = target.isSprinting() ? 11.0D : 7.0D;
        Vec3 predicted = target.position().add(horizontalVelocity.scale(predictionTicks));
        Vec3 offset = predicted.subtract(target.position());
        double maxPrediction = target.isSprinting() ? 2.8D : 1.7D;
        if (offset.lengthSqr() > maxPrediction * maxPrediction) {
            predicted = target.position().add(offset.normalize().scale(maxPrediction));
        }
        return predicted;
    }

    /**
     * A perch is a colliding support block with at most one of its eight horizontal neighbours
     * colliding; standing on air or a collision-free block never counts.
     */
    private static boolean isStrandedOnPerch(ServerLevel level, Warden warden) {
        BlockPos support = warden.blockPosition().below();
        BlockState supportState = level.getBlockState(support);
        if (supportState.isAir() || supportState.getCollisionShape(level, support).isEmpty()) {
            return false;
        }

        int nearbySupport = 0;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) {
                    continue;
                }

                BlockPos nearby = support.offset(x, 0, z);
                BlockState state = level.getBlockState(nearby);
                if (!state.isAir() && !state.getCollisionShape(level, nearby).isEmpty()) {
                    nearbySupport++;
                }
            }
        }

        return nearbySupport <= 1;
    }

    /**
     * Reach is 4.25 blocks horizontally, with the target's feet no more than 2.65 above the
     * warden's head and its head no lower than 1.15 below the warden's feet, plus line of sight.
     * Players are grabbed when the grab cooldown allows; anything else gets a normal attack. The
     * 24-tick cooldown is only set on a hit, so a miss is retried next tick.
     */
    private static boolean tryExtendedMelee(Warden warden, LivingEntity target, CompoundTag data) {
        if (data.getInt(MELEE_COOLDOWN) > 0) {
            return false;
        }
        if (data.getInt(ACTION_LOCK_TICKS) > 0) {
            return false;
        }

        if (data.getInt(GRAB_CRUSH_TICKS) > 0) {
            return true;
        }

        double horizontalSquared = horizontalDistanceSquared(warden, target);
        double verticalGap = target.getBoundingBox().minY - warden.getBoundingBox().maxY;
        boolean closeHorizontally = horizontalSquared <= 4.25D * 4.25D;
        boolean verticallyReachable = verticalGap <= 2.65D && target.getBoundingBox().maxY >= warden.getBoundingBox().minY - 1.15D;

        if (!closeHorizontally || !verticallyReachable || !warden.hasLineOfSight(target)) {
            return false;
        }

        warden.getNavigation().stop();
        warden.getLookControl().setLookAt(target, 40.0F, 40.0F);

        if (target instanceof ServerPlayer && data.getInt(GRAB_COOLDOWN) <= 0) {
            startGrabAndThrow(warden, target, data);
            return true;
        }

        warden.swing(InteractionHand.MAIN_HAND);
        boolean hit = warden.doHurtTarget(target);
        if (hit) {
            data.putInt(MELEE_COOLDOWN, 24);
        }
        return hit;
    }

    /**
     * Starts a grab: 22 crush ticks, a 120-tick grab cooldown, a 48-tick melee cooldown and a
     * 32-tick lock, then freezes the player and deals the opening 4-point crush.
     */
    private static void startGrabAndThrow(Warden warden, LivingEntity target, CompoundTag data) {
        if (!(target instanceof ServerPlayer player)) {
            return;
        }
        if (data.getInt(GRAB_COOLDOWN) > 0) {
            return;
        }

        data.putUUID(GRAB_TARGET_UUID, player.getUUID());
        data.putInt(GRAB_CRUSH_TICKS, 22);
        data.putInt(GRAB_COOLDOWN, 120);
        data.putInt(MELEE_COOLDOWN, 48);
        data.putInt(ACTION_LOCK_TICKS, 32);
        warden.getNavigation().stop();
        warden.swing(InteractionHand.MAIN_HAND);
        player.setDeltaMovement(Vec3.ZERO);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;

        if (warden.level() instanceof ServerLevel level) {
            crushDamage(level, warden, player, 4.0F);
            sendCameraShake(player, 20, 0.72F);
            play(level, warden, SoundEvents.WARDEN_ATTACK_IMPACT, 2.1F, 0.58F);
            play(level, warden, SoundEvents.WARDEN_ROAR, 1.35F, 0.72F);
            level.sendParticles(ParticleTypes.SCULK_SOUL, player.getX(), player.getY() + player.getBbHeight() * 0.55D,
                    player.getZ(), 24, 0.45D, 0.35D, 0.45D, 0.05D);
        }
    }

    /**
     * Holds the grabbed player for the crush countdown. Each tick the player is pulled toward a
     * point 1.18 blocks in front of and above the warden's feet, using 24% of the horizontal gap
     * and 18% of the vertical gap clamped to -0.06..0.20. Extra crush hits land when the countdown
     * reads 12 and 6, and the throw happens when it reads 1. The hold ends early if the player is
     * gone, dead or more than 8 blocks away (64 squared).
     */
    private static boolean processPendingGrabCrush(ServerLevel level, Warden warden, LivingEntity fallbackTarget, CompoundTag data) {
        int ticks = data.getInt(GRAB_CRUSH_TICKS);
        if (ticks <= 0) {
            return false;
        }

        if (!data.hasUUID(GRAB_TARGET_UUID)) {
            data.putInt(GRAB_CRUSH_TICKS, 0);
            return false;
        }

        UUID targetId = data.getUUID(GRAB_TARGET_UUID);
        Entity entity = level.getEntity(targetId);
        if (!(entity instanceof ServerPlayer player) || !player.isAlive() || player.distanceToSqr(warden) > 64.0D) {
            data.putInt(GRAB_CRUSH_TICKS, 0);
            return false;
        }

        warden.getNavigation().stop();
        warden.getLookControl().setLookAt(player, 45.0F, 45.0F);
        player.fallDistance = 0.0F;

        // The pull point uses the horizontal look; when looking straight up or down it falls back
        // to the direction to the player, and stays zero when they overlap.
        Vec3 look = new Vec3(warden.getLookAngle().x, 0.0D, warden.getLookAngle().z);
        if (look.lengthSqr() <= 0.00001D) {
            look = horizontalToward(warden, player);
        }
        if (look.lengthSqr() > 0.00001D) {
            look = look.normalize();
        }

        Vec3 holdPoint = warden.position().add(0.0D, 1.18D, 0.0D).add(look.scale(1.18D));
        Vec3 pull = holdPoint.subtract(player.position());
        player.setDeltaMovement(pull.x * 0.24D, Math.max(-0.06D, Math.min(0.20D, pull.y * 0.18D)), pull.z * 0.24D);
        player.hurtMarked = true;

        if (ticks == 12 || ticks == 6) {
            crushDamage(level, warden, player, 2.5F);
            sendCameraShake(player, 14, 0.52F);
            level.sendParticles(ParticleTypes.SCULK_SOUL, player.getX(), player.getY() + player.getBbHeight() * 0.55D,
                    player.getZ(), 12, 0.3D, 0.25D, 0.3D, 0.04D);
            play(level, warden, SoundEvents.WARDEN_ATTACK_IMPACT, 1.35F, 0.62F);
        }

        // The countdown only moves when tickWarden reaches this call; with every tick reaching it,
        // the throw comes 22 ticks after the grab started.
        if (ticks > 1) {
            data.putInt(GRAB_CRUSH_TICKS, ticks - 1);
            return true;
        }

        throwGrabbedPlayer(level, warden, player, data);
        data.putInt(GRAB_CRUSH_TICKS, 0);
        data.remove(GRAB_TARGET_UUID);
        return true;
    }

    /**
     * Throws the player away from the warden, or along the look when they overlap: 1.72 horizontal
     * and 0.82 up plus an extra push, then a 34-tick melee cooldown and an 8-tick lock.
     */
    private static void throwGrabbedPlayer(ServerLevel level, Warden warden, ServerPlayer player, CompoundTag data) {
        Vec3 throwDirection = player.position().subtract(warden.position());
        if (throwDirection.lengthSqr() <= 0.00001D) {
            throwDirection = warden.getLookAngle();
        }

        Vec3 horizontal = new Vec3(throwDirection.x, 0.0D, throwDirection.z);
        if (horizontal.lengthSqr() <= 0.00001D) {
            horizontal = new Vec3(warden.getLookAngle().x, 0.0D, warden.getLookAngle().z);
        }
        if (horizontal.lengthSqr() > 0.00001D) {
            horizontal = horizontal.normalize();
        }

        player.setDeltaMovement(horizontal.x * 1.72D, 0.82D, horizontal.z * 1.72D);
        player.push(horizontal.x * 0.35D, 0.10D, horizontal.z * 0.35D);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;

        data.putInt(MELEE_COOLDOWN, 34);
        data.putInt(ACTION_LOCK_TICKS, 8);
        sendCameraShake(player, 26, 0.86F);
        play(level, warden, SoundEvents.WARDEN_ATTACK_IMPACT, 2.1F, 0.70F);
        play(level, warden, SoundEvents.WARDEN_ROAR, 1.45F, 0.86F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, player.getX(), player.getY() + player.getBbHeight() * 0.55D,
                player.getZ(), 28, 0.48D, 0.34D, 0.48D, 0.055D);
    }

    private static void crushDamage(ServerLevel level, Warden warden, ServerPlayer player, float amount) {
        // The incoming-damage event fires inside the hurt call below, so the handler sees this
        // window as positive for this hit.
        warden.getPersistentData().putInt(GRAB_CONTROLLED_DAMAGE_TICKS, 2);
        // The crush hits come 11 and 6 ticks apart, inside the game's damage cooldown, which
        // would drop the last 2.5; clearing it lets each scripted hit land in full.
        player.invulnerableTime = 0;
        player.hurt(player.damageSources().mobAttack(warden), amount);
    }

    /**
     * Skips null or dead players; the shake itself is handled by the client receiving the payload.
     */
    private static void sendCameraShake(ServerPlayer player, int durationTicks, float strength) {
        if (player == null || !player.isAlive()) {
            return;
        }

        PacketDistributor.sendToPlayer(player, new WardenCameraShakePayload(durationTicks, strength));
    }

    /**
     * Uses vanilla pathing while it is making progress. The squared distance must drop more than
     * 0.35 below the best so far to reset the stall count and renew 35 grace ticks; a path is
     * requested every 10 ticks at speed 1.35, and one that starts also renews grace. The step
     * keeps the tick only with a running path, fewer than 36 stall ticks and grace left; otherwise
     * it clears its state and returns false so climbing and digging can try.
     */
    private static boolean tryNormalNavigation(Warden warden, LivingEntity target, CompoundTag data) {
        double distance = warden.distanceToSqr(target);
        if (!data.contains(PATH_LAST_DISTANCE)) {
            data.putDouble(PATH_LAST_DISTANCE, distance);
        }

        double previousDistance = data.getDouble(PATH_LAST_DISTANCE);
        if (distance < previousDistance - 0.35D) {
            data.putInt(PATH_STALL_TICKS, 0);
            data.putDouble(PATH_LAST_DISTANCE, distance);
            data.putInt(PATH_GRACE_TICKS, 35);
        } else {
            data.putInt(PATH_STALL_TICKS, data.getInt(PATH_STALL_TICKS) + 1);
        }

        if (data.getInt(PATH_RETRY_COOLDOWN) <= 0) {
            boolean pathStarted = warden.getNavigation().moveTo(target, 1.35D);
            data.putInt(PATH_RETRY_COOLDOWN, 10);
            if (pathStarted) {
                data.putInt(PATH_GRACE_TICKS, 35);
            }
        }

        boolean progressing = data.getInt(PATH_STALL_TICKS) < 36;
        boolean pathActive = !warden.getNavigation().isDone();

        if (pathActive && progressing && data.getInt(PATH_GRACE_TICKS) > 0) {
            return true;
        }

        resetPathState(data);
        return false;
    }

    /**
     * Moves the warden up a wall without gravity. Fails when there is neither a wall normal nor a
     * collision, when the climb has lasted the configured maximum, or when height has not risen
     * 0.02 for the configured stall ticks. Movement is 0.13 toward the wall, 0.08 toward the
     * target and up to 0.32 vertically. Gravity stays off until stopClimbing, a mantle or a launch
     * turns it back on.
     */
    private static boolean climbToward(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data, Vec3 climbNormal) {
        if (climbNormal.lengthSqr() <= 0.000001D && !warden.horizontalCollision) {
            return false;
        }

        int climbTicks = data.getInt(CLIMB_TICKS) + 1;
        data.putInt(CLIMB_TICKS, climbTicks);

        if (climbTicks >= EchoesConfig.INSTANCE.maximumClimbTicksBeforeBreaking.get()) {
            return false;
        }

        double currentY = warden.getY();
        if (!data.contains(CLIMB_LAST_Y)) {
            data.putDouble(CLIMB_LAST_Y, currentY);
        }

        double previousY = data.getDouble(CLIMB_LAST_Y);
        if (currentY > previousY + 0.02D) {
            data.putInt(CLIMB_STALL_TICKS, 0);
            data.putDouble(CLIMB_LAST_Y, currentY);
        } else {
            data.putInt(CLIMB_STALL_TICKS, data.getInt(CLIMB_STALL_TICKS) + 1);
        }

        if (data.getInt(CLIMB_STALL_TICKS) >= EchoesConfig.INSTANCE.climbStallTicks.get()) {
            return false;
        }

        Vec3 horizontalToTarget = horizontalToward(warden, target);
        Vec3 wallPush = climbNormal.lengthSqr() > 0.000001D
                ? climbNormal.normalize().scale(0.130D)
                : Vec3.ZERO;

        // Any configured climb speed above 0.32 is capped.
        double climbSpeed = Math.min(0.32D, EchoesConfig.INSTANCE.climbVerticalSpeed.get());
        Vec3 movement = new Vec3(
                wallPush.x + horizontalToTarget.x * 0.08D,
                climbSpeed,
                wallPush.z + horizontalToTarget.z * 0.08D
        );

        warden.getNavigation().stop();
        warden.setNoGravity(true);
        warden.setDeltaMovement(movement);
        warden.move(MoverType.SELF, movement);
        warden.fallDistance = 0.0F;

        // One in four climb sounds is a roar followed by a 24 to 41 tick gap; the rest are a stone
        // sound with a 7 to 13 tick gap.
        if (data.getInt(CLIMB_SOUND_COOLDOWN) <= 0) {
            if (level.random.nextInt(4) == 0) {
                play(level, warden, SoundEvents.WARDEN_ROAR, 1.45F, 0.50F);
                data.putInt(CLIMB_SOUND_COOLDOWN, 24 + level.random.nextInt(18));
            } else {
                play(level, warden, SoundEvents.DEEPSLATE_TILES_BREAK, 2.20F, 0.44F);
                data.putInt(CLIMB_SOUND_COOLDOWN, 7 + level.random.nextInt(7));
            }
        }

        return true;
    }

    /**
     * Clears the space a climbing warden needs: a 3-wide row three to five blocks above its feet,
     * then two 3-wide, 4-tall planes one and two steps ahead covering two to five blocks up. Sets
     * the break cooldown when anything was removed.
     */
    private static boolean openClimbingClearance(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (!canMobGrief(level)) {
            return false;
        }

        int[] forward = horizontalDirection(warden, target);
        int rightX = -forward[1];
        int rightZ = forward[0];
        boolean removedAnything = false;
        BlockPos body = warden.blockPosition();

        for (int y = 3; y <= 5; y++) {
            for (int side = -1; side <= 1; side++) {
                BlockPos pos = body.above(y).offset(rightX * side, 0, rightZ * side);
                removedAnything |= eraseBlock(level, warden, pos);
            }
        }

        for (int depth = 1; depth <= 2; depth++) {
            BlockPos center = body.offset(forward[0] * depth, 3, forward[1] * depth);
            removedAnything |= erasePlane(level, warden, center, rightX, rightZ);
        }

        if (removedAnything) {
            playBreakSounds(level, warden, data);
            data.putInt(BREAK_COOLDOWN, smartBlockBreakCooldownTicks());
        }

        return removedAnything;
    }

    /**
     * Short jump forward and up after clearing, moving 65% of it immediately.
     */
    private static void mantleForwardAndUp(Warden warden, LivingEntity target) {
        Vec3 horizontal = horizontalToward(warden, target);
        Vec3 movement = new Vec3(horizontal.x * 0.42D, 0.62D, horizontal.z * 0.42D);
        warden.setNoGravity(false);
        warden.setDeltaMovement(movement);
        warden.move(MoverType.SELF, movement.scale(0.65D));
        warden.fallDistance = 0.0F;
    }

    /**
     * Decays the noise score by one a tick and counts confirmation up, to at most 32, while the
     * score is at least 24 and noise was heard within the last 70 ticks; otherwise confirmation
     * falls by 2 a tick. While the evidence holds, the drilling window is kept at 200 or more.
     */
    private static void tickSmartNoiseEvidence(CompoundTag data) {
        decrement(data, SMART_NOISE_ACTIVE_TICKS);

        int score = Math.max(0, data.getInt(SMART_NOISE_SCORE));
        if (score > 0) {
            data.putInt(SMART_NOISE_SCORE, score - 1);
        }

        boolean hasEnoughRepeatedNoise = data.getInt(SMART_NOISE_SCORE) >= SMART_TUNNEL_NOISE_SCORE_THRESHOLD
                && data.getInt(SMART_NOISE_ACTIVE_TICKS) > 0;

        if (hasEnoughRepeatedNoise) {
            data.putInt(SMART_NOISE_CONFIRM_TICKS, Math.min(SMART_TUNNEL_NOISE_CONFIRM_TICKS + 20, data.getInt(SMART_NOISE_CONFIRM_TICKS) + 1));
            data.putInt(SMART_TUNNEL_DRILL_TICKS, Math.max(data.getInt(SMART_TUNNEL_DRILL_TICKS), SMART_TUNNEL_DRILL_ACTIVE_TICKS));
        } else {
            data.putInt(SMART_NOISE_CONFIRM_TICKS, Math.max(0, data.getInt(SMART_NOISE_CONFIRM_TICKS) - 2));
        }
    }

    /**
     * Records one heard break for a warden: adds 12 to the score, sets memory to 200 ticks and the
     * remembered point to the broken block's centre, and marks the hunt as heard something. The
     * player becomes the attack target only when the score reaches 24 or the player is already the
     * target, and then only if there is no live target or this player is closer than it.
     */
    private static void rememberMiningNoise(Warden warden, ServerPlayer player, BlockPos soundPos) {
        CompoundTag data = warden.getPersistentData();
        int noiseScore = Math.min(SMART_TUNNEL_NOISE_SCORE_MAX, data.getInt(SMART_NOISE_SCORE) + SMART_TUNNEL_NOISE_SCORE_PER_BLOCK);
        data.putInt(SMART_NOISE_SCORE, noiseScore);
        data.putInt(SMART_MEMORY_TICKS, SMART_MEMORY_MAX_TICKS);
        data.putDouble(SMART_LAST_X, soundPos.getX() + 0.5D);
        data.putDouble(SMART_LAST_Y, soundPos.getY());
        data.putDouble(SMART_LAST_Z, soundPos.getZ() + 0.5D);
        data.putInt(SMART_NOISE_ACTIVE_TICKS, Math.max(data.getInt(SMART_NOISE_ACTIVE_TICKS), SMART_TUNNEL_NOISE_ACTIVE_TICKS));
        if (noiseScore >= SMART_TUNNEL_NOISE_SCORE_THRESHOLD) {
            data.putInt(SMART_TUNNEL_DRILL_TICKS, Math.max(data.getInt(SMART_TUNNEL_DRILL_TICKS), SMART_TUNNEL_DRILL_ACTIVE_TICKS));
        }
        data.putString(HUNT_STATE, STATE_HEARD_SOMETHING);

        double distance = warden.distanceToSqr(player);
        // Keeps the smallest squared distance to the miner.
        if (!data.contains(SMART_LAST_DISTANCE) || distance < data.getDouble(SMART_LAST_DISTANCE)) {
            data.putDouble(SMART_LAST_DISTANCE, distance);
        }

        boolean alreadyHuntingThisPlayer = warden.getTarget() == player;
        if (alreadyHuntingThisPlayer || noiseScore >= SMART_TUNNEL_NOISE_SCORE_THRESHOLD) {
            if (warden.getTarget() == null
                    || !warden.getTarget().isAlive()
                    || player.distanceToSqr(warden) < warden.distanceToSqr(warden.getTarget())) {
                warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
            }
        }
    }

    private static boolean hasConfirmedTunnelNoise(CompoundTag data) {
        return data.getInt(SMART_NOISE_SCORE) >= SMART_TUNNEL_NOISE_SCORE_THRESHOLD
                && data.getInt(SMART_NOISE_CONFIRM_TICKS) >= SMART_TUNNEL_NOISE_CONFIRM_TICKS;
    }

    private static boolean isGrabSequenceActiveOn(CompoundTag data, Player player) {
        return data.getInt(GRAB_CRUSH_TICKS) > 0
                && data.hasUUID(GRAB_TARGET_UUID)
                && data.getUUID(GRAB_TARGET_UUID).equals(player.getUUID());
    }

    /**
     * Drills toward a live target, or with none toward the remembered point, while drilling time
     * is left and noise is confirmed. Points within 2.25 or beyond 48 blocks horizontally are left
     * to other steps. After a burst the short 10-tick cooldown applies and all stall counters
     * reset, so the stall-triggered breakers do not fire straight after.
     */
    private static boolean tryActiveNoiseTunnelDrill(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (!canMobGrief(level)) {
            return false;
        }
        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }
        if (data.getInt(SMART_TUNNEL_DRILL_TICKS) <= 0) {
            return false;
        }
        if (!hasConfirmedTunnelNoise(data)) {
            return false;
        }

        Vec3 drillTarget = smartDrillTargetPoint(target, data);
        if (drillTarget == null) {
            return false;
        }

        double horizontalDistance = Math.sqrt(horizontalDistanceSquaredToPoint(warden, drillTarget));
        if (horizontalDistance <= 2.25D || horizontalDistance > 48.0D) {
            return false;
        }

        if (!drillAggressiveThreeByThreeBurst(level, warden, drillTarget, data)) {
            return false;
        }

        data.putInt(BREAK_COOLDOWN, SMART_TUNNEL_DRILL_BURST_COOLDOWN_TICKS);
        data.putInt(SMART_STUCK_TICKS, 0);
        data.putInt(PATH_STALL_TICKS, 0);
        data.putInt(BURROW_STALL_TICKS, 0);
        data.putInt(PATH_RETRY_COOLDOWN, 0);
        data.putString(HUNT_STATE, STATE_HUNTING);

        warden.getNavigation().stop();
        warden.getNavigation().moveTo(drillTarget.x, drillTarget.y, drillTarget.z, 1.78D);
        Vec3 direction = horizontalTowardPoint(warden, drillTarget);
        if (direction.lengthSqr() > 0.00001D) {
            warden.setDeltaMovement(direction.x * 0.34D, warden.getDeltaMovement().y, direction.z * 0.34D);
            warden.hurtMarked = true;
        }
        return true;
    }

    private static Vec3 smartDrillTargetPoint(LivingEntity target, CompoundTag data) {
        if (target != null && target.isAlive()) {
            return target.position();
        }
        if (data.contains(SMART_LAST_X) && data.contains(SMART_LAST_Y) && data.contains(SMART_LAST_Z)) {
            return new Vec3(data.getDouble(SMART_LAST_X), data.getDouble(SMART_LAST_Y), data.getDouble(SMART_LAST_Z));
        }
        return null;
    }

    /**
     * Clears 3-wide, 4-tall slices toward the point along its dominant axis. Slices with nothing
     * left to break are skipped; the burst stops at 28 blocks or once something has been removed
     * at depth 4 or beyond. Example: slices 1 and 2 already open, slice 3 removes 12 and slice 4
     * removes 12, so it stops with 24 blocks removed.
     */
    private static boolean drillAggressiveThreeByThreeBurst(ServerLevel level, Warden warden, Vec3 targetPoint, CompoundTag data) {
        int[] forward = horizontalDirectionToPoint(warden, targetPoint);
        int rightX = -forward[1];
        int rightZ = forward[0];
        // Search depth is the horizontal distance rounded up and kept between 4 and 11: a point
        // 6.3 blocks away searches 7 slices, 2.5 blocks still searches 4, and 20 blocks stops at
        // 11.
        int maxDepth = Math.min(SMART_MAX_DRILL_DEPTH, Math.max(SMART_TUNNEL_BURST_DEPTH, (int) Math.ceil(Math.sqrt(horizontalDistanceSquaredToPoint(warden, targetPoint)))));
        int breakCount = 0;
        boolean removedAnything = false;

        for (int depth = 1; depth <= maxDepth; depth++) {
            BlockPos centerFoot = aggressiveTunnelCenter(warden, targetPoint, forward[0], forward[1], depth, maxDepth);
            if (!sliceStillNeedsWardenClearance(level, centerFoot, rightX, rightZ)) {
                continue;
            }

            int removed = eraseThreeByFourTunnelSlice(level, warden, centerFoot, rightX, rightZ, SMART_TUNNEL_BURST_MAX_BLOCKS - breakCount);
            if (removed > 0) {
                removedAnything = true;
                breakCount += removed;
            }

            if (breakCount >= SMART_TUNNEL_BURST_MAX_BLOCKS || (removedAnything && depth >= SMART_TUNNEL_BURST_DEPTH)) {
                break;
            }
        }

        if (!removedAnything) {
            return false;
        }

        BlockPos particlePoint = aggressiveTunnelCenter(warden, targetPoint, forward[0], forward[1], Math.max(1, Math.min(SMART_TUNNEL_BURST_DEPTH, maxDepth)), maxDepth);
        playBreakSounds(level, warden, data);
        play(level, warden, SoundEvents.WARDEN_ROAR, 1.08F, 0.58F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, particlePoint.getX() + 0.5D, particlePoint.getY() + 1.45D,
                particlePoint.getZ() + 0.5D, 38, 1.15D, 0.95D, 1.15D, 0.05D);
        return true;
    }

    /**
     * Slopes the tunnel toward the target height when it differs by more than one block. Example:
     * 5 blocks up with a search depth of 10, slice 4 sits round(5 × 0.4) = 2 blocks higher.
     */
    private static BlockPos aggressiveTunnelCenter(Warden warden, Vec3 targetPoint, int forwardX, int forwardZ, int depth, int maxDepth) {
        int wardenY = warden.blockPosition().getY();
        int targetY = BlockPos.containing(targetPoint).getY();
        int yDifference = targetY - wardenY;
        int centerY = wardenY;
        if (Math.abs(yDifference) > 1 && maxDepth > 1) {
            double progress = Math.min(1.0D, Math.max(0.0D, (double) depth / maxDepth));
            centerY = wardenY + (int) Math.round(yDifference * progress);
        }
        return new BlockPos(warden.blockPosition().getX() + forwardX * depth, centerY, warden.blockPosition().getZ() + forwardZ * depth);
    }

    /**
     * True when any block of the 3-wide, 4-tall slice has a collision shape and may be broken.
     */
    private static boolean sliceStillNeedsWardenClearance(ServerLevel level, BlockPos centerFoot, int rightX, int rightZ) {
        for (int y = 0; y <= 3; y++) {
            for (int side = -1; side <= 1; side++) {
                BlockPos pos = centerFoot.offset(rightX * side, y, rightZ * side);
                BlockState state = level.getBlockState(pos);
                if (!state.getCollisionShape(level, pos).isEmpty() && isBreakable(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes up to the remaining budget, centre column first, then the left and right columns, so
     * a short budget still opens the middle.
     */
    private static int eraseThreeByFourTunnelSlice(ServerLevel level, Warden warden, BlockPos centerFoot, int rightX, int rightZ, int remainingBudget) {
        int removed = 0;
        if (remainingBudget <= 0) {
            return 0;
        }

        for (int y = 0; y <= 3 && removed < remainingBudget; y++) {
            if (eraseBlock(level, warden, centerFoot.above(y))) {
                removed++;
            }
        }

        for (int side : new int[]{-1, 1}) {
            for (int y = 0; y <= 3 && removed < remainingBudget; y++) {
                BlockPos pos = centerFoot.offset(rightX * side, y, rightZ * side);
                if (eraseBlock(level, warden, pos)) {
                    removed++;
                }
            }
        }

        return removed;
    }

    /**
     * Without a target, drills toward remembered mining noise while the memory lasts and the point
     * is more than 3 blocks away in straight-line distance (9 squared).
     */
    private static boolean trySmartMemoryTunnelDrill(ServerLevel level, Warden warden, CompoundTag data) {
        if (!canMobGrief(level)) {
            return false;
        }
        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }
        if (!hasConfirmedTunnelNoise(data)) {
            return false;
        }
        if (data.getInt(SMART_MEMORY_TICKS) <= 0) {
            return false;
        }
        if (!data.contains(SMART_LAST_X) || !data.contains(SMART_LAST_Y) || !data.contains(SMART_LAST_Z)) {
            return false;
        }

        Vec3 memory = new Vec3(data.getDouble(SMART_LAST_X), data.getDouble(SMART_LAST_Y), data.getDouble(SMART_LAST_Z));
        if (warden.position().distanceToSqr(memory) <= 9.0D) {
            return false;
        }

        return drillThreeByThreeTowardPoint(level, warden, memory, data, true, 1.55D);
    }

    /**
     * In tunnel mode, runs one burst, then applies the short tunnel cooldown, resets every stall
     * counter, marks hunting and paths to the point with a small shove of 0.24.
     */
    private static boolean drillThreeByThreeTowardPoint(ServerLevel level, Warden warden, Vec3 targetPoint, CompoundTag data, boolean tunnelMode, double followSpeed) {
        if (tunnelMode) {
            if (!drillAggressiveThreeByThreeBurst(level, warden, targetPoint, data)) {
                return false;
            }
        } else {
            int[] forward = horizontalDirectionToPoint(warden, targetPoint);
            int rightX = -forward[1];
            int rightZ = forward[0];
            int drillDepth = findPointDrillDepth(level, warden, targetPoint, forward[0], forward[1], rightX, rightZ, tunnelMode);
            if (drillDepth < 0) {
                return false;
            }

            int centerY = drillYForDepth(warden, targetPoint, drillDepth);
            BlockPos centerFoot = new BlockPos(warden.blockPosition().getX() + forward[0] * drillDepth, centerY, warden.blockPosition().getZ() + forward[1] * drillDepth);
            boolean removedAnything = eraseSmartPursuitSlice(level, warden, centerFoot, rightX, rightZ, tunnelMode);
            if (!removedAnything) {
                return false;
            }

            warden.getNavigation().stop();
            playBreakSounds(level, warden, data);
            play(level, warden, SoundEvents.WARDEN_ROAR, 1.0F, 0.62F);
            level.sendParticles(ParticleTypes.SCULK_SOUL, centerFoot.getX() + 0.5D, centerFoot.getY() + 1.1D,
                    centerFoot.getZ() + 0.5D, 18, 1.0D, 0.85D, 1.0D, 0.04D);
        }

        data.putInt(BREAK_COOLDOWN, tunnelMode ? SMART_TUNNEL_BREAK_COOLDOWN_TICKS : smartBlockBreakCooldownTicks());
        data.putInt(SMART_STUCK_TICKS, 0);
        data.putInt(PATH_STALL_TICKS, 0);
        data.putInt(BURROW_STALL_TICKS, 0);
        data.putInt(PATH_RETRY_COOLDOWN, 0);
        data.putString(HUNT_STATE, STATE_HUNTING);
        warden.getNavigation().moveTo(targetPoint.x, targetPoint.y, targetPoint.z, followSpeed);
        Vec3 direction = horizontalTowardPoint(warden, targetPoint);
        warden.setDeltaMovement(direction.x * 0.24D, warden.getDeltaMovement().y, direction.z * 0.24D);
        warden.hurtMarked = true;
        return true;
    }

    private static int findPointDrillDepth(ServerLevel level, Warden warden, Vec3 targetPoint, int forwardX, int forwardZ, int rightX, int rightZ, boolean tunnelMode) {
        double horizontalDistance = Math.sqrt(horizontalDistanceSquaredToPoint(warden, targetPoint));
        int maxDepth = Math.min(SMART_MAX_DRILL_DEPTH, Math.max(2, (int) Math.floor(horizontalDistance)));
        for (int depth = 1; depth <= maxDepth; depth++) {
            int centerY = drillYForDepth(warden, targetPoint, depth);
            BlockPos centerFoot = new BlockPos(warden.blockPosition().getX() + forwardX * depth, centerY, warden.blockPosition().getZ() + forwardZ * depth);
            if (hasBreakableSmartSlice(level, centerFoot, rightX, rightZ, tunnelMode)) {
                return depth;
            }
        }
        return -1;
    }

    private static int drillYForDepth(Warden warden, Vec3 targetPoint, int depth) {
        int wardenY = warden.blockPosition().getY();
        int targetY = BlockPos.containing(targetPoint).getY();
        if (Math.abs(targetY - wardenY) <= 3) {
            return targetY;
        }
        return wardenY + Integer.compare(targetY, wardenY) * Math.min(2, Math.max(0, depth / 3));
    }

    /**
     * Stores the target's current position for 200 ticks and updates the stuck counter. The first
     * call only records the distance. Afterwards a drop of more than 0.05 in squared distance, or
     * being within 3.25 blocks, takes 4 off the counter; anything else adds 1, up to 120. The
     * distance is stored every time, so progress is judged tick against tick, not against the best
     * distance.
     */
    private static void updateSmartBlindMemory(Warden warden, LivingEntity target, CompoundTag data) {
        data.putInt(SMART_MEMORY_TICKS, SMART_MEMORY_MAX_TICKS);
        data.putDouble(SMART_LAST_X, target.getX());
        data.putDouble(SMART_LAST_Y, target.getY());
        data.putDouble(SMART_LAST_Z, target.getZ());

        double distance = warden.distanceToSqr(target);
        if (!data.contains(SMART_LAST_DISTANCE)) {
            data.putDouble(SMART_LAST_DISTANCE, distance);
            data.putInt(SMART_STUCK_TICKS, 0);
            return;
        }

        double previous = data.getDouble(SMART_LAST_DISTANCE);
        boolean madeProgress = distance < previous - 0.05D;
        boolean closeEnough = distance <= 3.25D * 3.25D;

        if (madeProgress || closeEnough) {
            data.putDouble(SMART_LAST_DISTANCE, distance);
            data.putInt(SMART_STUCK_TICKS, Math.max(0, data.getInt(SMART_STUCK_TICKS) - 4));
            return;
        }

        data.putInt(SMART_STUCK_TICKS, Math.min(120, data.getInt(SMART_STUCK_TICKS) + 1));

        data.putDouble(SMART_LAST_DISTANCE, distance);
    }

    /**
     * Walks to the remembered point while memory lasts, repathing every 20 ticks at 1.22, and
     * claims the tick, so the lost-target patrol only starts after the 200-tick memory runs out.
     * Expiry clears the distance and the stuck and narrow counters.
     */
    private static boolean trySmartBlindMemorySearch(ServerLevel level, Warden warden, CompoundTag data) {
        int memoryTicks = data.getInt(SMART_MEMORY_TICKS);
        if (memoryTicks <= 0) {
            data.remove(SMART_LAST_DISTANCE);
            data.putInt(SMART_STUCK_TICKS, 0);
            data.putInt(SMART_NARROW_TUNNEL_TICKS, 0);
            return false;
        }

        if (!data.contains(SMART_LAST_X) || !data.contains(SMART_LAST_Y) || !data.contains(SMART_LAST_Z)) {
            return false;
        }

        if (data.getInt(SMART_SEARCH_REPATH_TICKS) <= 0) {
            data.putInt(SMART_SEARCH_REPATH_TICKS, SMART_SEARCH_REPATH_INTERVAL_TICKS);
            warden.getNavigation().moveTo(
                    data.getDouble(SMART_LAST_X),
                    data.getDouble(SMART_LAST_Y),
                    data.getDouble(SMART_LAST_Z),
                    1.22D
            );

            // Sniffs only on repaths where the remaining memory is a multiple of 80.
            if (memoryTicks % 80 == 0) {
                play(level, warden, SoundEvents.WARDEN_SNIFF, 1.15F, 0.75F);
            }
        }

        if (level.random.nextInt(12) == 0) {
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    data.getDouble(SMART_LAST_X),
                    data.getDouble(SMART_LAST_Y) + 0.35D,
                    data.getDouble(SMART_LAST_Z),
                    3, 0.35D, 0.20D, 0.35D, 0.01D);
        }

        return true;
    }

    /**
     * Breaks blocks when evidence shows the route toward a target 3.25 to 38 blocks away, at most
     * 4.25 up or down, is too tight or stuck. The narrow-tunnel counter rises by 1 and falls by 3;
     * the bottleneck counter rises by 2 with bad path evidence, 1 without, and falls by 4.
     * Counters update even when the break cooldown blocks action. Tunnel-like evidence first tries
     * a burst; otherwise one slice at the first depth with work is cleared.
     */
    private static boolean trySmartBlindObstructionPursuit(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data,
                                                           double yDifference, double horizontalDistanceSquared) {
        if (!canMobGrief(level)) {
            return false;
        }

        double attackDistanceSquared = 3.25D * 3.25D;
        if (warden.distanceToSqr(target) <= attackDistanceSquared) {
            return false;
        }

        if (horizontalDistanceSquared > 38.0D * 38.0D) {
            return false;
        }

        if (Math.abs(yDifference) > 4.25D) {
            return false;
        }

        int[] forward = horizontalDirection(warden, target);
        int rightX = -forward[1];
        int rightZ = forward[0];
        boolean targetInTunnel = isTargetInNarrowTunnelPocket(level, target, rightX, rightZ);
        boolean routeTooSmallForWarden = hasWardenSizedBottleneckTowardPoint(level, warden, target.position(), forward[0], forward[1], rightX, rightZ);
        boolean badPathEvidence = warden.horizontalCollision
                || warden.getNavigation().isDone()
                || data.getInt(PATH_STALL_TICKS) >= 16
                || data.getInt(BURROW_STALL_TICKS) >= 16
                || data.getInt(SMART_STUCK_TICKS) >= 16;

        if (targetInTunnel || routeTooSmallForWarden) {
            data.putInt(SMART_NARROW_TUNNEL_TICKS, Math.min(100, data.getInt(SMART_NARROW_TUNNEL_TICKS) + 1));
        } else {
            data.putInt(SMART_NARROW_TUNNEL_TICKS, Math.max(0, data.getInt(SMART_NARROW_TUNNEL_TICKS) - 3));
        }

        // Example: a target in a tight pocket while the warden collides gives +2 a tick, so the
        // bottleneck confirms at 24 after 12 ticks, the same tick the narrow count reaches 12.
        if ((targetInTunnel || routeTooSmallForWarden) && badPathEvidence) {
            data.putInt(SMART_BOTTLENECK_TICKS, Math.min(120, data.getInt(SMART_BOTTLENECK_TICKS) + 2));
        } else if (targetInTunnel || routeTooSmallForWarden) {
            data.putInt(SMART_BOTTLENECK_TICKS, Math.min(120, data.getInt(SMART_BOTTLENECK_TICKS) + 1));
        } else {
            data.putInt(SMART_BOTTLENECK_TICKS, Math.max(0, data.getInt(SMART_BOTTLENECK_TICKS) - 4));
        }

        boolean confirmedNarrowTunnel = data.getInt(SMART_NARROW_TUNNEL_TICKS) >= SMART_NARROW_CONFIRM_TICKS;
        boolean confirmedStuck = data.getInt(SMART_STUCK_TICKS) >= SMART_STUCK_CONFIRM_TICKS;
        boolean confirmedBottleneck = data.getInt(SMART_BOTTLENECK_TICKS) >= 24;
        boolean directObstruction = hasDirectSmartObstruction(level, warden, target, forward[0], forward[1], rightX, rightZ);
        boolean obstructionHasProof = directObstruction && (warden.horizontalCollision
                || warden.getNavigation().isDone()
                || data.getInt(PATH_STALL_TICKS) >= 20
                || data.getInt(BURROW_STALL_TICKS) >= 20);

        boolean confirmedNoiseTunnel = hasConfirmedTunnelNoise(data)
                && horizontalDistanceSquared <= 26.0D * 26.0D;

        // Confirming either opens a 160-tick committed window, so drilling can continue after the
        // other evidence fades.
        if (confirmedBottleneck || (confirmedNarrowTunnel && badPathEvidence)) {
            data.putInt(SMART_COMMITTED_TUNNEL_TICKS, Math.max(data.getInt(SMART_COMMITTED_TUNNEL_TICKS), SMART_COMMITTED_TUNNEL_ACTIVE_TICKS));
        }

        boolean committedTunnel = data.getInt(SMART_COMMITTED_TUNNEL_TICKS) > 0;

        // No evidence of any kind: nothing to break.
        if (!confirmedNarrowTunnel && !confirmedStuck && !obstructionHasProof && !confirmedNoiseTunnel && !confirmedBottleneck && !committedTunnel) {
            return false;
        }

        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }

        if ((committedTunnel || confirmedNoiseTunnel || confirmedNarrowTunnel || confirmedBottleneck || routeTooSmallForWarden)
                && drillThreeByThreeTowardPoint(level, warden, target.position(), data, true, 1.72D)) {
            // A successful burst keeps at least 80 committed ticks.
            data.putInt(SMART_COMMITTED_TUNNEL_TICKS, Math.max(data.getInt(SMART_COMMITTED_TUNNEL_TICKS), SMART_COMMITTED_TUNNEL_ACTIVE_TICKS / 2));
            return true;
        }

        // Reached when the burst found nothing or the evidence was only being stuck or an
        // obstruction with proof: clear one slice, with sides and ceiling in tunnel mode.
        int drillDepth = findSmartPursuitDrillDepth(level, warden, target, forward[0], forward[1], rightX, rightZ, committedTunnel || confirmedNarrowTunnel || confirmedBottleneck || routeTooSmallForWarden);
        if (drillDepth < 0) {
            return false;
        }

        BlockPos centerFoot = warden.blockPosition().offset(forward[0] * drillDepth, 0, forward[1] * drillDepth);

        boolean tunnelMode = committedTunnel || confirmedNarrowTunnel || confirmedBottleneck || routeTooSmallForWarden;
        boolean removedAnything = eraseSmartPursuitSlice(level, warden, centerFoot, rightX, rightZ, tunnelMode);
        if (!removedAnything) {
            return false;
        }

        warden.getNavigation().stop();
        playBreakSounds(level, warden, data);
        play(level, warden, SoundEvents.WARDEN_ROAR, 1.0F, 0.62F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, centerFoot.getX() + 0.5D, centerFoot.getY() + 1.1D,
                centerFoot.getZ() + 0.5D, tunnelMode ? 26 : 16, 1.0D, 0.85D, 1.0D, 0.04D);

        data.putInt(BREAK_COOLDOWN, tunnelMode ? SMART_TUNNEL_BREAK_COOLDOWN_TICKS : smartBlockBreakCooldownTicks());
        data.putInt(SMART_STUCK_TICKS, 0);
        data.putInt(PATH_STALL_TICKS, 0);
        data.putInt(BURROW_STALL_TICKS, 0);
        data.putInt(PATH_RETRY_COOLDOWN, 0);
        data.putString(HUNT_STATE, STATE_HUNTING);
        warden.getNavigation().moveTo(target, tunnelMode ? 1.72D : 1.45D);
        Vec3 direction = horizontalToward(warden, target);
        warden.setDeltaMovement(direction.x * 0.24D, warden.getDeltaMovement().y, direction.z * 0.24D);
        warden.hurtMarked = true;
        return true;
    }

    /**
     * Looks for a slice on the sloped path where a 1-wide, 2-tall gap is open yet the 3-wide,
     * 4-tall warden slice still has breakable collision, meaning the target fits but the warden
     * does not. Depth is the floored horizontal distance kept between 2 and 11.
     */
    private static boolean hasWardenSizedBottleneckTowardPoint(ServerLevel level, Warden warden, Vec3 targetPoint,
                                                               int forwardX, int forwardZ, int rightX, int rightZ) {
        double horizontalDistance = Math.sqrt(horizontalDistanceSquaredToPoint(warden, targetPoint));
        int maxDepth = Math.min(SMART_MAX_DRILL_DEPTH, Math.max(2, (int) Math.floor(horizontalDistance)));
        for (int depth = 1; depth <= maxDepth; depth++) {
            BlockPos centerFoot = aggressiveTunnelCenter(warden, targetPoint, forwardX, forwardZ, depth, maxDepth);
            boolean feetClear = level.getBlockState(centerFoot).getCollisionShape(level, centerFoot).isEmpty();
            boolean headClear = level.getBlockState(centerFoot.above()).getCollisionShape(level, centerFoot.above()).isEmpty();
            if (feetClear && headClear && sliceStillNeedsWardenClearance(level, centerFoot, rightX, rightZ)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A target counts as in a pocket when its feet and head blocks are open and there is a
     * breakable block two above its feet, or colliding blocks within three heights on both sides
     * across the chase axis.
     */
    private static boolean isTargetInNarrowTunnelPocket(ServerLevel level, LivingEntity target, int rightX, int rightZ) {
        BlockPos base = target.blockPosition();
        boolean feetOpen = level.getBlockState(base).getCollisionShape(level, base).isEmpty();
        boolean headOpen = level.getBlockState(base.above()).getCollisionShape(level, base.above()).isEmpty();
        if (!feetOpen || !headOpen) {
            return false;
        }

        boolean lowCeiling = isBreakable(level.getBlockState(base.above(2)));
        boolean leftTight = hasSolidTunnelSide(level, base, -rightX, -rightZ);
        boolean rightTight = hasSolidTunnelSide(level, base, rightX, rightZ);
        return lowCeiling || (leftTight && rightTight);
    }

    private static boolean hasSolidTunnelSide(ServerLevel level, BlockPos base, int offsetX, int offsetZ) {
        for (int y = 0; y <= 2; y++) {
            BlockPos pos = base.offset(offsetX, y, offsetZ);
            BlockState state = level.getBlockState(pos);
            if (!state.getCollisionShape(level, pos).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans straight ahead at the warden's feet height up to the floored horizontal distance, kept
     * between 2 and 11, for a breakable colliding block in the 3-tall centre column.
     */
    private static boolean hasDirectSmartObstruction(ServerLevel level, Warden warden, LivingEntity target,
                                                     int forwardX, int forwardZ, int rightX, int rightZ) {
        int maxDepth = Math.min(SMART_MAX_DRILL_DEPTH, Math.max(2, (int) Math.floor(Math.sqrt(horizontalDistanceSquared(warden, target)))));
        for (int depth = 1; depth <= maxDepth; depth++) {
            BlockPos centerFoot = warden.blockPosition().offset(forwardX * depth, 0, forwardZ * depth);
            if (hasCenterBodyObstruction(level, centerFoot) || hasBreakableSmartSlice(level, centerFoot, rightX, rightZ, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan but may count sides and ceiling in tunnel mode; returns the first depth with work,
     * or -1.
     */
    private static int findSmartPursuitDrillDepth(ServerLevel level, Warden warden, LivingEntity target,
                                                  int forwardX, int forwardZ, int rightX, int rightZ, boolean tunnelMode) {
        int maxDepth = Math.min(SMART_MAX_DRILL_DEPTH, Math.max(2, (int) Math.floor(Math.sqrt(horizontalDistanceSquared(warden, target)))));
        for (int depth = 1; depth <= maxDepth; depth++) {
            BlockPos centerFoot = warden.blockPosition().offset(forwardX * depth, 0, forwardZ * depth);
            if (hasBreakableSmartSlice(level, centerFoot, rightX, rightZ, tunnelMode)) {
                return depth;
            }
        }
        return -1;
    }

    private static boolean hasCenterBodyObstruction(ServerLevel level, BlockPos centerFoot) {
        for (int y = 0; y <= 2; y++) {
            BlockPos pos = centerFoot.above(y);
            BlockState state = level.getBlockState(pos);
            if (!state.getCollisionShape(level, pos).isEmpty() && isBreakable(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In tunnel mode the sides at heights 0 to 2 and the 3-wide row at height 3 count too;
     * isBreakable does not test collision, so a non-colliding block such as a torch beside the
     * path also counts.
     */
    private static boolean hasBreakableSmartSlice(ServerLevel level, BlockPos centerFoot, int rightX, int rightZ, boolean tunnelMode) {
        if (hasCenterBodyObstruction(level, centerFoot)) {
            return true;
        }
        if (!tunnelMode) {
            return false;
        }
        for (int y = 0; y <= 2; y++) {
            for (int side : new int[]{-1, 1}) {
                BlockPos sidePos = centerFoot.offset(rightX * side, y, rightZ * side);
                if (isBreakable(level.getBlockState(sidePos))) {
                    return true;
                }
            }
        }
        for (int side = -1; side <= 1; side++) {
            BlockPos ceiling = centerFoot.offset(rightX * side, 3, rightZ * side);
            if (isBreakable(level.getBlockState(ceiling))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors hasBreakableSmartSlice: the centre column, plus in tunnel mode the sides and
     * ceiling, giving a 3-wide, 4-tall opening.
     */
    private static boolean eraseSmartPursuitSlice(ServerLevel level, Warden warden, BlockPos centerFoot, int rightX, int rightZ, boolean tunnelMode) {
        boolean removedAnything = false;
        for (int y = 0; y <= 2; y++) {
            removedAnything |= eraseBlock(level, warden, centerFoot.above(y));
        }
        if (tunnelMode) {
            for (int y = 0; y <= 2; y++) {
                for (int side : new int[]{-1, 1}) {
                    BlockPos sidePos = centerFoot.offset(rightX * side, y, rightZ * side);
                    removedAnything |= eraseBlock(level, warden, sidePos);
                }
            }
            for (int side = -1; side <= 1; side++) {
                BlockPos ceiling = centerFoot.offset(rightX * side, 3, rightZ * side);
                removedAnything |= eraseBlock(level, warden, ceiling);
            }
        }
        return removedAnything;
    }

    /**
     * Forced digging for a target within 3.5 blocks vertically and 2 to 34 blocks away. Progress
     * of 0.25 in squared distance resets the stare count unless a narrow tunnel lies ahead, which
     * always counts as blocked. It digs once the count reaches 12 in a narrow tunnel or 60
     * otherwise; after a dig the count is held at that value, so the next dig waits only for the
     * break cooldown. Leaving range clears the stare state.
     */
    private static boolean tryForcedPursuitTunnelDig(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data,
                                                     double yDifference, double horizontalDistanceSquared) {
        if (Math.abs(yDifference) > 3.5D) {
            data.putInt(TUNNEL_STARE_TICKS, 0);
            data.remove(TUNNEL_LAST_DISTANCE);
            return false;
        }

        if (horizontalDistanceSquared > 34.0D * 34.0D || warden.distanceToSqr(target) <= 2.0D * 2.0D) {
            data.putInt(TUNNEL_STARE_TICKS, 0);
            data.remove(TUNNEL_LAST_DISTANCE);
            return false;
        }

        boolean narrowTunnel = hasNarrowTunnelTowardTarget(level, warden, target);

        double distance = warden.distanceToSqr(target);
        if (!data.contains(TUNNEL_LAST_DISTANCE)) {
            data.putDouble(TUNNEL_LAST_DISTANCE, distance);
            data.putInt(TUNNEL_STARE_TICKS, 0);
        }

        double previous = data.getDouble(TUNNEL_LAST_DISTANCE);
        boolean madeProgress = distance < previous - 0.25D;

        // Progress in an open corridor restarts the wait; in a narrow tunnel progress does not,
        // since the warden cannot fit anyway.
        if (madeProgress && !narrowTunnel) {
            data.putDouble(TUNNEL_LAST_DISTANCE, distance);
            data.putInt(TUNNEL_STARE_TICKS, 0);
            return false;
        }

        data.putInt(TUNNEL_STARE_TICKS, Math.min(100, data.getInt(TUNNEL_STARE_TICKS) + 1));

        int requiredTicks = narrowTunnel ? NARROW_TUNNEL_CONFIRM_TICKS : TUNNEL_FORCE_STARE_TICKS;
        boolean genuinelyBlocked = narrowTunnel
                || warden.horizontalCollision
                || warden.getNavigation().isDone()
                || (!warden.hasLineOfSight(target) && hasBreakableCorridorObstruction(level, warden, target));

        if (!genuinelyBlocked || data.getInt(TUNNEL_STARE_TICKS) < requiredTicks) {
            return false;
        }

        if (!forcePursuitTunnelDig(level, warden, target, data, narrowTunnel)) {
            return false;
        }

        data.putDouble(TUNNEL_LAST_DISTANCE, warden.distanceToSqr(target));
        data.putInt(TUNNEL_STARE_TICKS, requiredTicks);
        return true;
    }

    private static boolean hasBreakablePursuitTunnelVolume(ServerLevel level, Warden warden, LivingEntity target) {
        Vec3 direction = horizontalToward(warden, target);
        if (direction.lengthSqr() <= 0.000001D) {
            return false;
        }

        Vec3 right = new Vec3(-direction.z, 0.0D, direction.x);
        double horizontalDistance = Math.sqrt(horizontalDistanceSquared(warden, target));
        int maxDepth = Math.max(2, Math.min(TUNNEL_FORCE_MAX_DEPTH, (int) Math.floor(horizontalDistance - 1.5D)));

        for (int depth = 1; depth <= maxDepth; depth++) {
            Vec3 center = new Vec3(
                    warden.getX() + direction.x * depth,
                    warden.getY(),
                    warden.getZ() + direction.z * depth
            );

            if (canBreakAnyPursuitSlice(level, center, right)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears a 3x3 slice from the feet to two blocks up at the first narrow or breakable depth
     * within 6 blocks, then chases at speed 1.7. Narrow tunnels get a 30-tick cooldown instead of
     * the longer one.
     */
    private static boolean forcePursuitTunnelDig(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data, boolean narrowTunnel) {
        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }
        if (!canMobGrief(level)) {
            return false;
        }
        int[] forward = horizontalDirection(warden, target);
        int rightX = -forward[1];
        int rightZ = forward[0];
        int drillDepth = narrowTunnel
                ? findNarrowTunnelDrillDepth(level, warden, forward[0], forward[1], rightX, rightZ)
                : findNextPursuitDrillDepth(level, warden, forward[0], forward[1], rightX, rightZ);
        if (drillDepth < 0) {
            return false;
        }

        BlockPos center = warden.blockPosition().offset(
                forward[0] * drillDepth,
                1,
                forward[1] * drillDepth
        );
        boolean removedAnything = eraseOneByOneDrillSlice(level, warden, center, rightX, rightZ);

        if (!removedAnything) {
            return false;
        }

        warden.getNavigation().stop();
        playBreakSounds(level, warden, data);
        level.sendParticles(ParticleTypes.SCULK_SOUL, center.getX() + 0.5D, center.getY() + 0.35D,
                center.getZ() + 0.5D, 18, 0.95D, 0.95D, 0.95D, 0.035D);
        data.putInt(BREAK_COOLDOWN, narrowTunnel ? ACTIVE_TUNNEL_BREAK_COOLDOWN_TICKS : smartBlockBreakCooldownTicks());
        data.putInt(PATH_STALL_TICKS, 0);
        data.putInt(BURROW_STALL_TICKS, 0);
        data.putInt(PATH_RETRY_COOLDOWN, 0);
        data.putString(HUNT_STATE, STATE_HUNTING);
        warden.getNavigation().moveTo(target, 1.7D);
        warden.getLookControl().setLookAt(target, 55.0F, 55.0F);
        Vec3 direction = horizontalToward(warden, target);
        warden.setDeltaMovement(direction.x * 0.28D, warden.getDeltaMovement().y, direction.z * 0.28D);
        warden.hurtMarked = true;
        return true;
    }

    private static boolean hasNarrowTunnelTowardTarget(ServerLevel level, Warden warden, LivingEntity target) {
        int[] forward = horizontalDirection(warden, target);
        int rightX = -forward[1];
        int rightZ = forward[0];
        return findNarrowTunnelDrillDepth(level, warden, forward[0], forward[1], rightX, rightZ) >= 0;
    }

    private static int findNarrowTunnelDrillDepth(ServerLevel level, Warden warden, int forwardX, int forwardZ, int rightX, int rightZ) {
        for (int depth = 1; depth <= TUNNEL_FORCE_MAX_DEPTH; depth++) {
            BlockPos base = warden.blockPosition().offset(forwardX * depth, 0, forwardZ * depth);
            if (isNarrowTunnelSlice(level, base, rightX, rightZ)) {
                return depth;
            }
        }
        return -1;
    }

    /**
     * A slice is narrow when feet and head are open but there is a breakable block two above the
     * feet, or one at feet or head level on both sides. isBreakable does not test collision, so
     * thin blocks count.
     */
    private static boolean isNarrowTunnelSlice(ServerLevel level, BlockPos base, int rightX, int rightZ) {
        boolean feetClear = level.getBlockState(base).getCollisionShape(level, base).isEmpty();
        BlockPos headPos = base.above();
        boolean headClear = level.getBlockState(headPos).getCollisionShape(level, headPos).isEmpty();
        if (!feetClear || !headClear) {
            return false;
        }

        boolean lowCeiling = isBreakable(level.getBlockState(base.above(2)));
        boolean leftTight = isBreakable(level.getBlockState(base.offset(-rightX, 0, -rightZ)))
                || isBreakable(level.getBlockState(base.offset(-rightX, 1, -rightZ)));
        boolean rightTight = isBreakable(level.getBlockState(base.offset(rightX, 0, rightZ)))
                || isBreakable(level.getBlockState(base.offset(rightX, 1, rightZ)));

        return lowCeiling || (leftTight && rightTight);
    }

    /**
     * First depth within 6 whose 3x3 slice, centred one block above the feet, holds anything
     * breakable.
     */
    private static int findNextPursuitDrillDepth(ServerLevel level, Warden warden, int forwardX, int forwardZ, int rightX, int rightZ) {
        for (int depth = 1; depth <= TUNNEL_FORCE_MAX_DEPTH; depth++) {
            BlockPos center = warden.blockPosition().offset(
                    forwardX * depth,
                    1,
                    forwardZ * depth
            );

            if (canBreakAnyOneByOneDrillSlice(level, center, rightX, rightZ)) {
                return depth;
            }
        }
        return -1;
    }

    private static boolean canBreakAnyOneByOneDrillSlice(ServerLevel level, BlockPos center, int rightX, int rightZ) {
        for (int vertical = -1; vertical <= 1; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                BlockPos pos = center.offset(rightX * horizontal, vertical, rightZ * horizontal);
                if (isBreakable(level.getBlockState(pos))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean eraseOneByOneDrillSlice(ServerLevel level, Warden warden, BlockPos center, int rightX, int rightZ) {
        boolean removedAnything = false;
        for (int vertical = -1; vertical <= 1; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                BlockPos pos = center.offset(rightX * horizontal, vertical, rightZ * horizontal);
                removedAnything |= eraseBlock(level, warden, pos);
            }
        }
        return removedAnything;
    }

    private static boolean canBreakAnyPursuitSlice(ServerLevel level, Vec3 center, Vec3 right) {
        for (int vertical = 0; vertical <= 3; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                BlockPos pos = BlockPos.containing(
                        center.x + right.x * horizontal,
                        center.y + vertical,
                        center.z + right.z * horizontal
                );

                if (isBreakable(level.getBlockState(pos))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean erasePursuitTunnelSlice(ServerLevel level, Warden warden, Vec3 center, Vec3 right) {
        boolean removedAnything = false;
        for (int vertical = 0; vertical <= 3; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                BlockPos pos = BlockPos.containing(
                        center.x + right.x * horizontal,
                        center.y + vertical,
                        center.z + right.z * horizontal
                );
                removedAnything |= eraseBlock(level, warden, pos);
            }
        }
        return removedAnything;
    }

    /**
     * Wants a horizontal tunnel when the target is within 3.25 blocks vertically and 2 to 36
     * blocks away, and there is either a narrow tunnel ahead or the warden is stuck with breakable
     * blocks in the corridor.
     */
    private static boolean shouldDigHorizontalTunnel(ServerLevel level, Warden warden, LivingEntity target,
                                                     double yDifference, double horizontalDistanceSquared) {
        if (Math.abs(yDifference) > 3.25D) {
            return false;
        }
        if (horizontalDistanceSquared > 36.0D * 36.0D) {
            return false;
        }
        if (warden.distanceToSqr(target) <= 2.0D * 2.0D) {
            return false;
        }

        if (hasNarrowTunnelTowardTarget(level, warden, target)) {
            return true;
        }

        return isTunnelStalled(warden) && hasBreakableCorridorObstruction(level, warden, target);
    }

    private static boolean isTunnelStalled(Warden warden) {
        return warden.horizontalCollision || warden.getNavigation().isDone();
    }

    private static boolean hasBreakableTunnelWidening(ServerLevel level, Warden warden, LivingEntity target, int maxDepth) {
        int[] forward = horizontalDirection(warden, target);
        int rightX = -forward[1];
        int rightZ = forward[0];

        for (int depth = 1; depth <= maxDepth; depth++) {
            BlockPos center = warden.blockPosition().offset(
                    forward[0] * depth,
                    1,
                    forward[1] * depth
            );

            if (canBreakAnyTunnelWidening(level, center, rightX, rightZ)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canBreakAnyTunnelWidening(ServerLevel level, BlockPos center, int rightX, int rightZ) {
        for (int vertical = -1; vertical <= 2; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                BlockPos pos = center.offset(rightX * horizontal, vertical, rightZ * horizontal);
                if (isBreakable(level.getBlockState(pos))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same slice digging as forcePursuitTunnelDig, gated on 60 stall ticks, always using the
     * longer cooldown and chasing at 1.65.
     */
    private static boolean instantTunnelTowardTarget(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (data.getInt(BREAK_COOLDOWN) > 0) {
            return false;
        }
        if (!canMobGrief(level)) {
            return false;
        }
        if (!hasStalledEnoughToBreak(data)) {
            return false;
        }

        int[] forward = horizontalDirection(warden, target);
        int rightX = -forward[1];
        int rightZ = forward[0];

        int drillDepth = findNextPursuitDrillDepth(level, warden, forward[0], forward[1], rightX, rightZ);
        if (drillDepth < 0) {
            return false;
        }

        BlockPos center = warden.blockPosition().offset(
                forward[0] * drillDepth,
                1,
                forward[1] * drillDepth
        );
        boolean removedAnything = eraseOneByOneDrillSlice(level, warden, center, rightX, rightZ);
        if (!removedAnything) {
            return false;
        }

        warden.getNavigation().stop();
        playBreakSounds(level, warden, data);
        level.sendParticles(ParticleTypes.SCULK_SOUL, center.getX() + 0.5D, center.getY() + 0.35D,
                center.getZ() + 0.5D, 18, 0.95D, 0.95D, 0.95D, 0.035D);
        data.putInt(BREAK_COOLDOWN, smartBlockBreakCooldownTicks());
        data.putInt(PATH_STALL_TICKS, 0);
        data.putInt(BURROW_STALL_TICKS, 0);
        data.putInt(PATH_RETRY_COOLDOWN, 0);
        data.putString(HUNT_STATE, STATE_HUNTING);
        warden.getNavigation().moveTo(target, 1.65D);
        Vec3 horizontal = horizontalToward(warden, target);
        warden.setDeltaMovement(horizontal.x * 0.28D, warden.getDeltaMovement().y, horizontal.z * 0.28D);
        warden.hurtMarked = true;
        return true;
    }

    private static boolean erasePlatformlessTunnelPocket(ServerLevel level, Warden warden, BlockPos center, int rightX, int rightZ) {
        boolean removedAnything = false;
        for (int vertical = 0; vertical <= 3; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                if (vertical == 0 && horizontal == 0) {
                    continue;
                }

                BlockPos pos = center.offset(
                        rightX * horizontal,
                        vertical,
                        rightZ * horizontal
                );
                removedAnything |= eraseBlock(level, warden, pos);
            }
        }
        return removedAnything;
    }

    // Clears a plane three blocks wide and four tall, perpendicular to the forward direction.
    private static boolean erasePlane(ServerLevel level, Warden warden, BlockPos center, int rightX, int rightZ) {
        boolean removedAnything = false;

        for (int vertical = -1; vertical <= 2; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                BlockPos pos = center.offset(
                        rightX * horizontal,
                        vertical,
                        rightZ * horizontal
                );

                removedAnything |= eraseBlock(level, warden, pos);
            }
        }

        return removedAnything;
    }

    /**
     * Removes a breakable block without drops, crediting the warden. If destroyBlock fails and the
     * block is still there, it is set straight to air with a full update. Returns whether the
     * position is air afterwards.
     */
    private static boolean eraseBlock(ServerLevel level, Warden warden, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!isBreakable(state)) {
            return false;
        }

        boolean removed = level.destroyBlock(pos, false, warden);
        if (!removed && !level.getBlockState(pos).isAir()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }

        return level.getBlockState(pos).isAir();
    }

    /**
     * When the config does not ask to obey mob griefing, breaking is always allowed.
     */
    private static boolean canMobGrief(ServerLevel level) {
        return !EchoesConfig.INSTANCE.obeyMobGriefing.get()
                || level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }

    /**
     * At least 60 ticks; a larger config value wins.
     */
    private static int smartBlockBreakCooldownTicks() {
        return Math.max(SMART_BLOCK_BREAK_COOLDOWN_TICKS, EchoesConfig.INSTANCE.breakCooldownTicks.get());
    }

    /**
     * Any of the three stall counters reaching 60 lets instantTunnelTowardTarget dig.
     */
    private static boolean hasStalledEnoughToBreak(CompoundTag data) {
        return data.getInt(BURROW_STALL_TICKS) >= 60
                || data.getInt(PATH_STALL_TICKS) >= 60
                || data.getInt(TUNNEL_STARE_TICKS) >= 60;
    }

    /**
     * False within 2 blocks; otherwise looks up to 6 blocks ahead for anything breakable in a
     * 3-wide slice from the feet to three blocks up.
     */
    private static boolean hasBreakableCorridorObstruction(ServerLevel level, Warden warden, LivingEntity target) {
        if (warden.distanceToSqr(target) <= 4.0D) {
            return false;
        }

        int[] forward = horizontalDirection(warden, target);
        int rightX = -forward[1];
        int rightZ = forward[0];

        return findFirstBlockedDepth(level, warden, forward[0], forward[1], rightX, rightZ) >= 0;
    }

    private static int findFirstBlockedDepth(ServerLevel level, Warden warden, int forwardX, int forwardZ, int rightX, int rightZ) {
        for (int depth = 1; depth <= 6; depth++) {
            BlockPos center = warden.blockPosition().offset(
                    forwardX * depth,
                    1,
                    forwardZ * depth
            );

            if (canBreakAny(level, center, rightX, rightZ)) {
                return depth;
            }
        }
        return -1;
    }

    private static boolean canBreakAny(ServerLevel level, BlockPos center, int rightX, int rightZ) {
        for (int vertical = -1; vertical <= 2; vertical++) {
            for (int horizontal = -1; horizontal <= 1; horizontal++) {
                BlockPos pos = center.offset(rightX * horizontal, vertical, rightZ * horizontal);
                if (isBreakable(level.getBlockState(pos))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rejects air, anything holding fluid (so waterlogged blocks stay), powder snow, the
     * WARDEN_UNBREAKABLE tag, technical and portal blocks, spawners and vaults; everything else
     * can be erased.
     */
    private static boolean isBreakable(BlockState state) {
        if (state.isAir()) {
            return false;
        }
        if (!state.getFluidState().isEmpty()) {
            return false;
        }
        if (state.is(Blocks.POWDER_SNOW)) {
            return false;
        }
        if (state.is(EchoesOfTheDeep.WARDEN_UNBREAKABLE)) {
            return false;
        }
        if (state.is(Blocks.BEDROCK)
                || state.is(Blocks.BARRIER)
                || state.is(Blocks.COMMAND_BLOCK)
                || state.is(Blocks.CHAIN_COMMAND_BLOCK)
                || state.is(Blocks.REPEATING_COMMAND_BLOCK)
                || state.is(Blocks.STRUCTURE_BLOCK)
                || state.is(Blocks.JIGSAW)
                || state.is(Blocks.END_PORTAL)
                || state.is(Blocks.END_PORTAL_FRAME)
                || state.is(Blocks.END_GATEWAY)
                || state.is(Blocks.NETHER_PORTAL)
                || state.is(Blocks.MOVING_PISTON)
                || state.is(Blocks.REINFORCED_DEEPSLATE)
                || state.is(Blocks.LIGHT)
                || state.is(Blocks.SPAWNER)
                || state.is(Blocks.TRIAL_SPAWNER)
                || state.is(Blocks.VAULT)) {
            return false;
        }

        // Storage containers are never erased.
        if (state.is(Blocks.CHEST)
                || state.is(Blocks.TRAPPED_CHEST)
                || state.is(Blocks.BARREL)
                || state.is(Blocks.ENDER_CHEST)
                || state.is(Blocks.DECORATED_POT)
                || state.getBlock() instanceof ShulkerBoxBlock) {
            return false;
        }

        return true;
    }

    /**
     * Picks a climbing direction: for each of the four neighbours, a colliding block from feet
     * height to three up marks a wall, and the wall whose direction best matches the target
     * direction wins. The result points from the warden into the wall. Example: with target
     * direction (0.8, 0, 0.6) and walls at +x and +z, +x scores 0.8 against 0.6 and wins. With no
     * wall but a horizontal collision, the target direction itself is returned.
     */
    private static Vec3 findClimbNormal(ServerLevel level, Warden warden, LivingEntity target) {
        int[][] directions = new int[][]{
                {1, 0},
                {-1, 0},
                {0, 1},
                {0, -1}
        };

        Vec3 targetDirection = horizontalToward(warden, target);
        Vec3 best = Vec3.ZERO;
        double bestScore = -Double.MAX_VALUE;
        BlockPos origin = warden.blockPosition();

        for (int[] direction : directions) {
            boolean solidWall = false;

            for (int y = 0; y <= 3; y++) {
                BlockPos pos = origin.offset(direction[0], y, direction[1]);
                BlockState state = level.getBlockState(pos);

                if (!state.isAir() && !state.getCollisionShape(level, pos).isEmpty()) {
                    solidWall = true;
                    break;
                }
            }

            if (!solidWall) {
                continue;
            }

            Vec3 candidate = new Vec3(direction[0], 0.0D, direction[1]);
            double score = candidate.dot(targetDirection);

            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }

        if (best.lengthSqr() <= 0.000001D && warden.horizontalCollision) {
            return targetDirection;
        }

        return best;
    }

    /**
     * Snaps to the dominant axis; ties and zero offsets give +x.
     */
    private static int[] horizontalDirectionToPoint(Warden warden, Vec3 point) {
        double dx = point.x - warden.getX();
        double dz = point.z - warden.getZ();
        if (Math.abs(dx) >= Math.abs(dz)) {
            return new int[]{dx >= 0.0D ? 1 : -1, 0};
        }
        return new int[]{0, dz >= 0.0D ? 1 : -1};
    }

    /**
     * Unit horizontal vector, or zero when the point is within about 0.003 blocks horizontally.
     */
    private static Vec3 horizontalTowardPoint(Warden warden, Vec3 point) {
        Vec3 horizontal = new Vec3(point.x - warden.getX(), 0.0D, point.z - warden.getZ());
        if (horizontal.lengthSqr() <= 0.00001D) {
            return Vec3.ZERO;
        }
        return horizontal.normalize();
    }

    private static double horizontalDistanceSquaredToPoint(Warden warden, Vec3 point) {
        double dx = point.x - warden.getX();
        double dz = point.z - warden.getZ();
        return dx * dx + dz * dz;
    }

    private static Vec3 horizontalToward(Warden warden, LivingEntity target) {
        Vec3 horizontal = new Vec3(target.getX() - warden.getX(), 0.0D, target.getZ() - warden.getZ());
        if (horizontal.lengthSqr() <= 0.00001D) {
            return Vec3.ZERO;
        }
        return horizontal.normalize();
    }

    private static int[] horizontalDirection(Warden warden, LivingEntity target) {
        double dx = target.getX() - warden.getX();
        double dz = target.getZ() - warden.getZ();

        if (Math.abs(dx) >= Math.abs(dz)) {
            return new int[]{dx >= 0.0D ? 1 : -1, 0};
        }

        return new int[]{0, dz >= 0.0D ? 1 : -1};
    }

    private static double horizontalDistanceSquared(Warden warden, LivingEntity target) {
        double dx = target.getX() - warden.getX();
        double dz = target.getZ() - warden.getZ();
        return dx * dx + dz * dz;
    }

    private static double square(double value) {
        return value * value;
    }

    /**
     * Turns gravity back on, which climbToward turns off, and clears all climb counters.
     */
    private static void stopClimbing(Warden warden, CompoundTag data) {
        warden.setNoGravity(false);
        data.putInt(CLIMB_TICKS, 0);
        data.putInt(CLIMB_STALL_TICKS, 0);
        data.putInt(CLIMB_GRACE_TICKS, 0);
        data.remove(CLIMB_LAST_Y);
    }

    /**
     * Clears path progress; removing the last distance makes the next navigation call start
     * measuring again.
     */
    private static void resetPathState(CompoundTag data) {
        data.putInt(PATH_GRACE_TICKS, 0);
        data.putInt(PATH_STALL_TICKS, 0);
        data.remove(PATH_LAST_DISTANCE);
    }

    /**
     * A sighting sets hunting, the last-seen point and 220 search ticks. Without sight the state
     * follows the countdown: above 150 heard something, above 70 investigating, above 0 lost
     * target, then searching. From a sighting that gives 69 ticks of heard something, 80 of
     * investigating and 70 of lost target.
     */
    private static void updateHuntingMemory(Warden warden, LivingEntity target, CompoundTag data) {
        if (!data.contains(HUNT_STATE)) {
            data.putString(HUNT_STATE, STATE_SEARCHING);
        }

        if (warden.hasLineOfSight(target)) {
            data.putDouble(LAST_SEEN_X, target.getX());
            data.putDouble(LAST_SEEN_Y, target.getY());
            data.putDouble(LAST_SEEN_Z, target.getZ());
            data.putInt(LOST_SEARCH_TICKS, 220);
            data.putString(HUNT_STATE, STATE_HUNTING);
            return;
        }

        int memory = data.getInt(LOST_SEARCH_TICKS);
        if (memory > 150) {
            data.putString(HUNT_STATE, STATE_HEARD_SOMETHING);
        } else if (memory > 70) {
            data.putString(HUNT_STATE, STATE_INVESTIGATING);
        } else if (memory > 0) {
            data.putString(HUNT_STATE, STATE_LOST_TARGET);
        } else {
            data.putString(HUNT_STATE, STATE_SEARCHING);
        }
    }

    /**
     * Takes over movement in every state but hunting and fake retreat, provided a last-seen point
     * exists. Heard something walks to it at 1.18 and investigating at 1.05; within 5 blocks (25
     * squared) investigating switches to the lost-target patrol. Lost target may try a burrow
     * after 150 stall ticks with the target within 30 blocks.
     */
    private static boolean handleStateDrivenSearch(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        String state = data.getString(HUNT_STATE);
        if (STATE_HUNTING.equals(state) || STATE_FAKE_RETREAT.equals(state)) {
            return false;
        }

        if (!data.contains(LAST_SEEN_X)) {
            data.putString(HUNT_STATE, STATE_SEARCHING);
            return false;
        }

        stopClimbing(warden, data);
        resetPathState(data);

        if (STATE_HEARD_SOMETHING.equals(state)) {
            moveToLastSeen(level, warden, data, 1.18D);
            emitSearchFeedback(level, warden, data, 28, 2);
            trackSearchStall(warden, data);
            return true;
        }

        if (STATE_INVESTIGATING.equals(state)) {
            moveToLastSeen(level, warden, data, 1.05D);
            emitSearchFeedback(level, warden, data, 22, 4);
            trackSearchStall(warden, data);
            if (warden.distanceToSqr(data.getDouble(LAST_SEEN_X), data.getDouble(LAST_SEEN_Y), data.getDouble(LAST_SEEN_Z)) < 25.0D) {
                data.putString(HUNT_STATE, STATE_LOST_TARGET);
                data.putInt(SEARCH_POINT_INDEX, 0);
            }
            return true;
        }

        if (STATE_LOST_TARGET.equals(state)) {
            tickLostTargetSearch(level, warden, data);
            trackSearchStall(warden, data);
            if (data.getInt(BURROW_STALL_TICKS) >= 150 && warden.distanceToSqr(target) <= 30.0D * 30.0D) {
                tryBurrowAmbush(level, warden, target, data);
            }
            return true;
        }

        data.putString(HUNT_STATE, STATE_SEARCHING);
        // Search time spent: the warden forgets its attack target. Either way this state claims
        // the tick without moving.
        if (data.getInt(LOST_SEARCH_TICKS) <= 0) {
            warden.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
        return true;
    }

    /**
     * Patrols 13 points around the last sighting while search time lasts, advancing the index
     * every 34 game ticks with a sniff or listening sound, and requesting a path to the current
     * point every tick.
     */
    private static void tickLostTargetSearch(ServerLevel level, Warden warden, CompoundTag data) {
        if (data.getInt(LOST_SEARCH_TICKS) <= 0 || !data.contains(LAST_SEEN_X)) {
            data.putString(HUNT_STATE, STATE_SEARCHING);
            return;
        }

        data.putString(HUNT_STATE, STATE_LOST_TARGET);
        int index = data.getInt(SEARCH_POINT_INDEX);
        // Uses world time, so all patrolling wardens in the level advance their points on the same
        // ticks.
        if (level.getGameTime() % 34L == 0L) {
            data.putInt(SEARCH_POINT_INDEX, index + 1);
            index++;
            play(level, warden, level.random.nextBoolean() ? SoundEvents.WARDEN_SNIFF : SoundEvents.WARDEN_LISTENING, 1.55F, 0.70F);
        }

        BlockPos next = searchPoint(data, index);
        warden.getNavigation().moveTo(next.getX() + 0.5D, next.getY(), next.getZ() + 0.5D, 1.02D);
        if (level.getGameTime() % 12L == 0L) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 0.8D, warden.getZ(), 3, 0.35D, 0.18D, 0.35D, 0.01D);
        }
    }

    private static void moveToLastSeen(ServerLevel level, Warden warden, CompoundTag data, double speed) {
        warden.getNavigation().moveTo(data.getDouble(LAST_SEEN_X), data.getDouble(LAST_SEEN_Y), data.getDouble(LAST_SEEN_Z), speed);
        if (level.getGameTime() % 16L == 0L) {
            warden.getLookControl().setLookAt(data.getDouble(LAST_SEEN_X), data.getDouble(LAST_SEEN_Y) + 1.0D, data.getDouble(LAST_SEEN_Z), 30.0F, 30.0F);
        }
    }

    /**
     * Offsets: the centre, four points 5 blocks out, four diagonals 4 by 4, and four points 8 out,
     * all at the last-seen height; floorMod keeps the growing index in range, so index 13 returns
     * to the centre.
     */
    private static BlockPos searchPoint(CompoundTag data, int index) {
        int[][] offsets = new int[][]{
                {0, 0}, {5, 0}, {-5, 0}, {0, 5}, {0, -5},
                {4, 4}, {-4, 4}, {4, -4}, {-4, -4},
                {8, 0}, {-8, 0}, {0, 8}, {0, -8}
        };
        int[] offset = offsets[Math.floorMod(index, offsets.length)];
        return BlockPos.containing(
                data.getDouble(LAST_SEEN_X) + offset[0],
                data.getDouble(LAST_SEEN_Y),
                data.getDouble(LAST_SEEN_Z) + offset[1]
        );
    }

    /**
     * Counts ticks the warden is blocked or idle during a search; any moving tick resets it.
     */
    private static void trackSearchStall(Warden warden, CompoundTag data) {
        if (warden.horizontalCollision || warden.getNavigation().isDone()) {
            data.putInt(BURROW_STALL_TICKS, data.getInt(BURROW_STALL_TICKS) + 1);
        } else {
            data.putInt(BURROW_STALL_TICKS, 0);
        }
    }

    private static void emitSearchFeedback(ServerLevel level, Warden warden, CompoundTag data, int soundInterval, int particleCount) {
        if (level.getGameTime() % soundInterval == 0L) {
            play(level, warden, level.random.nextBoolean() ? SoundEvents.WARDEN_LISTENING : SoundEvents.WARDEN_SNIFF, 1.25F, 0.70F);
        }
        if (level.getGameTime() % 10L == 0L) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 0.85D, warden.getZ(), particleCount, 0.35D, 0.16D, 0.35D, 0.01D);
        }
    }

    /**
     * Players only. Starting needs the cooldown spent, the target 8 to 18 blocks away and in
     * sight, and a 1 in 700 chance per tick, about 35 seconds of eligible time on average; it then
     * lasts 130 ticks with a 1400-tick cooldown. During it the warden walks toward a point 8
     * blocks away from the target each tick.
     */
    private static boolean handleFakeRetreat(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (!(target instanceof Player)) {
            return false;
        }

        if (data.getInt(FAKE_RETREAT_TICKS) > 0) {
            data.putString(HUNT_STATE, STATE_FAKE_RETREAT);
            Vec3 away = warden.position().subtract(target.position());
            away = new Vec3(away.x, 0.0D, away.z);
            if (away.lengthSqr() > 0.00001D) {
                away = away.normalize();
                warden.getNavigation().moveTo(warden.getX() + away.x * 8.0D, warden.getY(), warden.getZ() + away.z * 8.0D, 1.02D);
            }

            // FAKE_RETREAT_TICKS is counted down before this runs, so 1 is its last tick; a target
            // within 19 blocks then gets a launch with the cooldown cleared.
            if (data.getInt(FAKE_RETREAT_TICKS) == 1 && warden.distanceToSqr(target) <= 19.0D * 19.0D) {
                data.putInt(LAUNCH_COOLDOWN, 0);
                launchTowardTarget(level, warden, target, data, false);
            }
            return true;
        }

        if (data.getInt(FAKE_RETREAT_COOLDOWN) <= 0 && warden.distanceToSqr(target) > 8.0D * 8.0D && warden.distanceToSqr(target) < 18.0D * 18.0D && warden.hasLineOfSight(target) && level.random.nextInt(700) == 0) {
            data.putInt(FAKE_RETREAT_TICKS, 130);
            data.putInt(FAKE_RETREAT_COOLDOWN, 1400);
            play(level, warden, SoundEvents.WARDEN_SNIFF, 1.80F, 0.55F);
            return true;
        }
        return false;
    }

    private static void recordLungeForBurrowChain(CompoundTag data) {
        data.putInt(LUNGE_CHAIN_COUNT, Math.min(LUNGE_CHAIN_BURROW_THRESHOLD + 1, data.getInt(LUNGE_CHAIN_COUNT) + 1));
        data.putInt(LUNGE_CHAIN_TIMER, LUNGE_CHAIN_MEMORY_TICKS);
    }

    /**
     * Needs three chained launches, no lunge-burrow cooldown, and sculk within 12 blocks across
     * and 2 up or down of the warden. It starts an ambush with a 34-tick warning (raised to 44), a
     * 1200-tick cooldown and the same 12-block source search, then resets the chain and blocks
     * another for 360 ticks.
     */
    private static boolean tryLungeChainSculkBurrow(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (data.getInt(LUNGE_SCULK_BURROW_COOLDOWN) > 0) {
            return false;
        }
        if (data.getInt(LUNGE_CHAIN_COUNT) < LUNGE_CHAIN_BURROW_THRESHOLD) {
            return false;
        }
        if (!hasSculkNear(level, warden.blockPosition(), LUNGE_CHAIN_SCULK_RANGE)) {
            return false;
        }
        if (!startBurrowAmbush(level, warden, target, data, 34, 1200, LUNGE_CHAIN_SCULK_RANGE)) {
            return false;
        }

        data.putInt(LUNGE_CHAIN_COUNT, 0);
        data.putInt(LUNGE_CHAIN_TIMER, 0);
        data.putInt(LUNGE_SCULK_BURROW_COOLDOWN, 360);
        play(level, warden, SoundEvents.SCULK_SHRIEKER_SHRIEK, 1.60F, 0.54F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 1.0D, warden.getZ(),
                36, 1.05D, 0.45D, 1.05D, 0.06D);
        return true;
    }

    /**
     * Holds the warden still for 34 ticks after it reappears, playing the emerge sound once and
     * particles every 4 ticks. On the last tick it clears a chamber at the emergence point, sets a
     * 4-tick lock and, with a live target, opens a path toward it and renews the chase.
     */
    private static boolean processEmergingLock(ServerLevel level, Warden warden, CompoundTag data) {
        int ticks = data.getInt(BURROW_EMERGE_POSE_TICKS);
        if (ticks <= 0) {
            data.remove(BURROW_EMERGE_POSE_STARTED);
            return false;
        }

        BlockPos emergence = BlockPos.containing(
                data.getDouble(BURROW_EMERGE_X),
                data.getDouble(BURROW_EMERGE_Y),
                data.getDouble(BURROW_EMERGE_Z)
        );
        if (!data.getBoolean(BURROW_EMERGE_POSE_STARTED)) {
            data.putBoolean(BURROW_EMERGE_POSE_STARTED, true);
            play(level, warden, SoundEvents.WARDEN_EMERGE, 2.70F, 0.82F);
        }

        warden.getNavigation().stop();
        warden.setNoGravity(false);
        warden.setDeltaMovement(Vec3.ZERO);
        warden.fallDistance = 0.0F;
        warden.hurtMarked = true;

        if (ticks % 4 == 0) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, emergence.getX() + 0.5D, emergence.getY() + 1.05D,
                    emergence.getZ() + 0.5D, 18, 1.05D, 0.35D, 1.05D, 0.045D);
        }

        if (ticks > 1) {
            data.putInt(BURROW_EMERGE_POSE_TICKS, ticks - 1);
            return true;
        }

        boolean opened = carveBurrowChamber(level, warden, emergence);
        if (opened) {
            playBreakSounds(level, warden, data);
        }

        level.sendParticles(ParticleTypes.SCULK_SOUL, emergence.getX() + 0.5D, emergence.getY() + 1.25D,
                emergence.getZ() + 0.5D, 56, 1.35D, 0.85D, 1.35D, 0.08D);
        data.putInt(BURROW_EMERGE_POSE_TICKS, 0);
        data.remove(BURROW_EMERGE_POSE_STARTED);
        data.putInt(ACTION_LOCK_TICKS, 4);
        warden.setDeltaMovement(Vec3.ZERO);
        warden.hurtMarked = true;

        LivingEntity target = warden.getTarget();
        if (target != null && target.isAlive()) {
            postBurrowKickstart(level, warden, target, emergence, data);
        }
        return true;
    }

    /**
     * Starts the 80-tick retreat with a lock of the same length, cancels any burrow warning or
     * emergence, drops the target, stops all movement and sets the digging pose.
     * processPurifiedVialRetreat then counts it down on each warden tick.
     */
    public static void forcePurifiedVialRetreat(ServerLevel level, Warden warden) {
        CompoundTag data = warden.getPersistentData();
        data.putInt(VIAL_RETREAT_TICKS, VIAL_RETREAT_ANIMATION_TICKS);
        data.putBoolean(VIAL_RETREAT_STARTED, false);
        data.putInt(ACTION_LOCK_TICKS, VIAL_RETREAT_ANIMATION_TICKS);
        data.putInt(BURROW_WARNING_TICKS, 0);
        data.putInt(BURROW_EMERGE_POSE_TICKS, 0);
        data.remove(BURROW_DIG_POSE_STARTED);
        data.remove(BURROW_EMERGE_POSE_STARTED);
        warden.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        warden.getNavigation().stop();
        stopClimbing(warden, data);
        resetPathState(data);
        warden.setNoGravity(false);
        warden.setDeltaMovement(Vec3.ZERO);
        warden.setPose(Pose.DIGGING);
        warden.fallDistance = 0.0F;
        warden.hurtMarked = true;
        play(level, warden, SoundEvents.SCULK_SHRIEKER_SHRIEK, 1.80F, 0.55F);
    }

    /**
     * Re-applies the stop, pose and target drop on every tick of the countdown, so they hold for
     * its whole length, then on the last tick plays the dig burst and discards the warden.
     */
    private static boolean processPurifiedVialRetreat(ServerLevel level, Warden warden, CompoundTag data) {
        int ticks = data.getInt(VIAL_RETREAT_TICKS);
        if (ticks <= 0) {
            data.remove(VIAL_RETREAT_STARTED);
            return false;
        }

        if (!data.getBoolean(VIAL_RETREAT_STARTED)) {
            data.putBoolean(VIAL_RETREAT_STARTED, true);
            play(level, warden, SoundEvents.WARDEN_DIG, 2.80F, 0.68F);
        }

        warden.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        warden.getNavigation().stop();
        stopClimbing(warden, data);
        resetPathState(data);
        warden.setNoGravity(false);
        warden.setDeltaMovement(Vec3.ZERO);
        warden.setPose(Pose.DIGGING);
        warden.fallDistance = 0.0F;
        warden.hurtMarked = true;

        if (ticks % 5 == 0) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 0.55D, warden.getZ(),
                    24, 0.95D, 0.30D, 0.95D, 0.055D);
        }

        if (ticks > 1) {
            data.putInt(VIAL_RETREAT_TICKS, ticks - 1);
            return true;
        }

        play(level, warden, SoundEvents.WARDEN_DIG, 2.20F, 0.50F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 0.55D, warden.getZ(),
                60, 1.15D, 0.42D, 1.15D, 0.08D);
        data.putInt(VIAL_RETREAT_TICKS, 0);
        data.remove(VIAL_RETREAT_STARTED);
        warden.discard();
        return true;
    }

    /**
     * Runs the warning countdown: the warden is frozen, the dig sound plays once, and every 6
     * ticks particles show both at the warden and at the emergence point. When the countdown reads
     * 1 the warden is moved to the emergence point.
     */
    private static boolean processPendingBurrow(ServerLevel level, Warden warden, CompoundTag data) {
        int warning = data.getInt(BURROW_WARNING_TICKS);
        if (warning <= 0) {
            return false;
        }

        if (!data.getBoolean(BURROW_DIG_POSE_STARTED)) {
            data.putBoolean(BURROW_DIG_POSE_STARTED, true);
            play(level, warden, SoundEvents.WARDEN_DIG, 2.80F, 0.68F);
        }

        warden.getNavigation().stop();
        stopClimbing(warden, data);
        resetPathState(data);
        warden.setNoGravity(false);
        warden.setDeltaMovement(Vec3.ZERO);
        warden.fallDistance = 0.0F;
        warden.hurtMarked = true;

        if (warning % 6 == 0) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 0.55D, warden.getZ(),
                    18, 0.90D, 0.26D, 0.90D, 0.045D);
            level.sendParticles(ParticleTypes.SCULK_SOUL, data.getDouble(BURROW_EMERGE_X) + 0.5D,
                    data.getDouble(BURROW_EMERGE_Y) + 1.0D, data.getDouble(BURROW_EMERGE_Z) + 0.5D,
                    9, 0.85D, 0.20D, 0.85D, 0.026D);
        }

        if (warning > 1) {
            data.putInt(BURROW_WARNING_TICKS, warning - 1);
            return true;
        }

        BlockPos emergence = BlockPos.containing(
                data.getDouble(BURROW_EMERGE_X),
                data.getDouble(BURROW_EMERGE_Y),
                data.getDouble(BURROW_EMERGE_Z)
        );
        finishBurrowAmbush(level, warden, emergence, data);
        data.putInt(BURROW_WARNING_TICKS, 0);
        data.remove(BURROW_DIG_POSE_STARTED);
        return true;
    }

    /**
     * Default ambush: a 42-tick warning raised to 44, a 1900-tick cooldown and sculk within 3
     * blocks of the warden.
     */
    private static boolean tryBurrowAmbush(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        return startBurrowAmbush(level, warden, target, data, 42, 1900);
    }

    private static boolean startBurrowAmbush(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data,
                                             int warningTicks, int cooldownTicks) {
        return startBurrowAmbush(level, warden, target, data, warningTicks, cooldownTicks, 3);
    }

    /**
     * Returns true when a warning is already running, so callers treat it as handled. Otherwise
     * the target must be within 40 blocks, sculk must be near the warden within the given radius,
     * and an emergence point behind the target must have sculk within 4. Warning length is at
     * least 44 while the lock follows the request with a floor of 10, so a request of 32 gives 44
     * warning ticks and a 32-tick lock. Horizontal speed keeps 15% and vertical speed drops to
     * zero.
     */
    private static boolean startBurrowAmbush(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data,
                                             int warningTicks, int cooldownTicks, int sourceSculkRadius) {
        if (data.getInt(BURROW_COOLDOWN) > 0) {
            return false;
        }
        if (data.getInt(BURROW_WARNING_TICKS) > 0) {
            return true;
        }
        if (warden.distanceToSqr(target) > 40.0D * 40.0D) {
            return false;
        }
        if (!hasSculkNear(level, warden.blockPosition(), sourceSculkRadius)) {
            return false;
        }

        // Searched around the target, not the warden.
        BlockPos emergence = findBurrowEmergence(level, target);
        if (emergence == null) {
            return false;
        }
        if (!hasSculkNear(level, emergence, 4)) {
            return false;
        }

        data.putDouble(BURROW_EMERGE_X, emergence.getX());
        data.putDouble(BURROW_EMERGE_Y, emergence.getY());
        data.putDouble(BURROW_EMERGE_Z, emergence.getZ());
        data.putInt(BURROW_WARNING_TICKS, Math.max(BURROW_DIG_ANIMATION_TICKS, warningTicks));
        data.putInt(BURROW_COOLDOWN, cooldownTicks);
        data.putString(HUNT_STATE, STATE_HUNTING);
        data.putInt(ACTION_LOCK_TICKS, Math.max(10, warningTicks));
        warden.getNavigation().stop();
        stopClimbing(warden, data);
        resetPathState(data);
        warden.setNoGravity(false);
        warden.setDeltaMovement(warden.getDeltaMovement().multiply(0.15D, 0.0D, 0.15D));
        warden.hurtMarked = true;
        data.remove(BURROW_DIG_POSE_STARTED);
        data.remove(BURROW_EMERGE_POSE_STARTED);
        play(level, warden, SoundEvents.SCULK_SHRIEKER_SHRIEK, 2.0F, 0.62F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 0.75D, warden.getZ(), 45, 0.95D, 0.35D, 0.95D, 0.055D);
        return true;
    }

    /**
     * Teleports onto the centre of the emergence floor, one block up, and starts the 34-tick
     * emergence lock.
     */
    private static void finishBurrowAmbush(ServerLevel level, Warden warden, BlockPos emergence, CompoundTag data) {
        warden.teleportTo(emergence.getX() + 0.5D, emergence.getY() + 1.0D, emergence.getZ() + 0.5D);
        warden.setDeltaMovement(Vec3.ZERO);
        warden.setNoGravity(false);
        warden.fallDistance = 0.0F;
        warden.hurtMarked = true;
        level.sendParticles(ParticleTypes.SCULK_SOUL, emergence.getX() + 0.5D, emergence.getY() + 1.2D, emergence.getZ() + 0.5D, 42, 1.05D, 0.65D, 1.05D, 0.055D);
        data.remove(BURROW_EMERGE_POSE_STARTED);
        data.putInt(BURROW_EMERGE_POSE_TICKS, BURROW_EMERGE_ANIMATION_TICKS);
        data.putInt(ACTION_LOCK_TICKS, BURROW_EMERGE_ANIMATION_TICKS);
        data.putInt(BURROW_STALL_TICKS, 0);
        data.putString(HUNT_STATE, STATE_HUNTING);
    }

    /**
     * Clears the 5x5 area from one to five blocks above the floor so the warden has room to stand
     * up.
     */
    private static boolean carveBurrowChamber(ServerLevel level, Warden warden, BlockPos floor) {
        boolean removedAnything = false;
        for (int y = 1; y <= 5; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    removedAnything |= eraseBlock(level, warden, floor.offset(x, y, z));
                }
            }
        }
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                removedAnything |= eraseBlock(level, warden, floor.offset(x, 5, z));
            }
        }
        return removedAnything;
    }

    /**
     * With the break cooldown spent and griefing allowed, opens 3x3 layers one to four above the
     * emergence floor plus one and two steps toward the target. Then resets stall counters, caps
     * launch and melee cooldowns at 8 so attacks follow quickly, faces the target and paths to it
     * when it is more than 5 blocks away.
     */
    private static void postBurrowKickstart(ServerLevel level, Warden warden, LivingEntity target, BlockPos emergence, CompoundTag data) {
        if (data.getInt(BREAK_COOLDOWN) <= 0 && canMobGrief(level)) {
            Vec3 toward = horizontalToward(warden, target);
            int forwardX = Math.abs(toward.x) > 0.25D ? (toward.x > 0.0D ? 1 : -1) : 0;
            int forwardZ = Math.abs(toward.z) > 0.25D ? (toward.z > 0.0D ? 1 : -1) : 0;
            boolean opened = false;
            for (int y = 1; y <= 4; y++) {
                opened |= eraseHorizontalLayer(level, warden, emergence.above(y));
                if (forwardX != 0 || forwardZ != 0) {
                    opened |= eraseHorizontalLayer(level, warden, emergence.above(y).offset(forwardX, 0, forwardZ));
                    opened |= eraseHorizontalLayer(level, warden, emergence.above(y).offset(forwardX * 2, 0, forwardZ * 2));
                }
            }
            if (opened) {
                data.putInt(BREAK_COOLDOWN, smartBlockBreakCooldownTicks());
            }
        }

        data.putInt(PATH_STALL_TICKS, 0);
        data.putInt(BURROW_STALL_TICKS, 0);
        data.putInt(CLIMB_STALL_TICKS, 0);
        data.putInt(LAUNCH_COOLDOWN, Math.min(data.getInt(LAUNCH_COOLDOWN), 8));
        data.putInt(MELEE_COOLDOWN, Math.min(data.getInt(MELEE_COOLDOWN), 8));
        warden.getNavigation().stop();
        warden.getLookControl().setLookAt(target, 45.0F, 45.0F);
        if (warden.distanceToSqr(target) > 5.0D * 5.0D) {
            warden.getNavigation().moveTo(target, Math.max(1.15D, EchoesConfig.INSTANCE.launchHorizontalSpeed.get()));
        }
    }

    /**
     * Searches a box of the given radius across and 2 up or down; radius 12 means 25 × 5 × 25 =
     * 3125 block reads.
     */
    private static boolean hasSculkNear(ServerLevel level, BlockPos center, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    if (isSculkTravelBlock(level.getBlockState(center.offset(x, y, z)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isSculkTravelBlock(BlockState state) {
        return state.is(Blocks.SCULK)
                || state.is(Blocks.SCULK_VEIN)
                || state.is(Blocks.SCULK_CATALYST)
                || state.is(Blocks.SCULK_SHRIEKER)
                || state.is(Blocks.SCULK_SENSOR)
                || state.is(EchoesOfTheDeep.SCULK_SAND.get());
    }

    /**
     * Looks for an emergence floor behind the target's facing: distances 3 to 7 along the reversed
     * horizontal look, each with 17 small offsets, and heights from 4 below to 4 above the block
     * under the target's feet. A candidate's centre, one above the floor, must be 3 to 7 blocks
     * from the target and pass canWardenEmergeAt; the first match wins. Example: a target facing
     * north gives a first candidate 3 blocks south, one block down.
     */
    private static BlockPos findBurrowEmergence(ServerLevel level, LivingEntity target) {
        Vec3 look = target.getLookAngle();
        Vec3 behind = new Vec3(-look.x, 0.0D, -look.z);
        if (behind.lengthSqr() <= 0.00001D) {
            behind = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            behind = behind.normalize();
        }

        int[][] offsets = new int[][]{
                {0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1},
                {2, 0}, {-2, 0}, {0, 2}, {0, -2},
                {2, 1}, {-2, 1}, {2, -1}, {-2, -1},
                {3, 0}, {-3, 0}, {0, 3}, {0, -3}
        };

        double minDistanceSquared = BURROW_MIN_PLAYER_DISTANCE * BURROW_MIN_PLAYER_DISTANCE;
        double maxDistanceSquared = BURROW_MAX_PLAYER_DISTANCE * BURROW_MAX_PLAYER_DISTANCE;
        for (int radius = 3; radius <= 7; radius++) {
            for (int[] offset : offsets) {
                BlockPos candidate = BlockPos.containing(
                        target.getX() + behind.x * radius + offset[0],
                        target.getY() - 1.0D,
                        target.getZ() + behind.z * radius + offset[1]
                );

                for (int yOffset = -4; yOffset <= 4; yOffset++) {
                    BlockPos adjusted = candidate.offset(0, yOffset, 0);
                    Vec3 center = new Vec3(adjusted.getX() + 0.5D, adjusted.getY() + 1.0D, adjusted.getZ() + 0.5D);
                    double distanceToPlayer = center.distanceToSqr(target.position());
                    if (distanceToPlayer < minDistanceSquared || distanceToPlayer > maxDistanceSquared) {
                        continue;
                    }

                    if (canWardenEmergeAt(level, adjusted)) {
                        return adjusted;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Needs a colliding floor, sculk within 4, an open column from one to three above, and nothing
     * unbreakable with collision in the 5x5x5 space above, which carveBurrowChamber later clears.
     */
    private static boolean canWardenEmergeAt(ServerLevel level, BlockPos floor) {
        BlockState floorState = level.getBlockState(floor);
        if (floorState.isAir() || floorState.getCollisionShape(level, floor).isEmpty()) {
            return false;
        }
        if (!hasSculkNear(level, floor, 4)) {
            return false;
        }
        for (int y = 1; y <= 3; y++) {
            BlockPos center = floor.above(y);
            BlockState centerState = level.getBlockState(center);
            if (!centerState.isAir() && !centerState.getCollisionShape(level, center).isEmpty()) {
                return false;
            }
        }
        for (int y = 1; y <= 5; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos body = floor.offset(x, y, z);
                    BlockState state = level.getBlockState(body);
                    if (!state.isAir() && !state.getCollisionShape(level, body).isEmpty() && !isBreakable(state)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Arms the chase sound sequence for a player target once the warden is fully angry and no
     * sequence or cooldown is running. The cooldown is uniform between the configured minimum and
     * maximum; a maximum below the minimum is raised to it. Example: 200 and 400 give 200 +
     * nextInt(201), so 200 to 400.
     */
    private static void maybeStartChaseSequence(ServerLevel level, Warden warden, LivingEntity target, CompoundTag data) {
        if (!(target instanceof Player)) {
            return;
        }

        if (warden.getAngerLevel() != AngerLevel.ANGRY) {
            return;
        }

        if (data.getInt(CHASE_COOLDOWN) > 0 || data.getInt(CHASE_STAGE) > 0) {
            return;
        }

        int minimum = EchoesConfig.INSTANCE.chaseSoundMinimumTicks.get();
        int maximum = Math.max(minimum, EchoesConfig.INSTANCE.chaseSoundMaximumTicks.get());

        data.putInt(CHASE_STAGE, 1);
        data.putInt(CHASE_STAGE_DELAY, 0);
        data.putInt(CHASE_COOLDOWN, minimum + level.random.nextInt(maximum - minimum + 1));
    }

    /**
     * Plays one sound per stage. Delays are counted down at the top of tickWarden, so a delay of 4
     * plays the next stage 4 ticks later: stage 1 at tick 0, 2 at tick 4, 3 at tick 9 and 4 at
     * tick 14. Any other stage value resets the sequence.
     */
    private static void processChaseSequence(ServerLevel level, Warden warden, CompoundTag data) {
        int stage = data.getInt(CHASE_STAGE);

        if (stage <= 0 || data.getInt(CHASE_STAGE_DELAY) > 0) {
            return;
        }

        switch (stage) {
            case 1 -> {
                play(level, warden, SoundEvents.CONDUIT_AMBIENT, 5.80F, 0.72F);
                advanceChaseStage(data, 2, 4);
            }
            case 2 -> {
                play(level, warden, SoundEvents.WARDEN_HEARTBEAT, 2.35F, 0.24F);
                advanceChaseStage(data, 3, 5);
            }
            case 3 -> {
                play(level, warden, SoundEvents.WARDEN_ANGRY, 2.40F, 0.42F);
                advanceChaseStage(data, 4, 5);
            }
            case 4 -> {
                play(level, warden, SoundEvents.SOUL_ESCAPE.value(), 5.20F, 0.38F);
                data.putInt(CHASE_STAGE, 0);
                data.putInt(CHASE_STAGE_DELAY, 0);
            }
            default -> {
                data.putInt(CHASE_STAGE, 0);
                data.putInt(CHASE_STAGE_DELAY, 0);
            }
        }
    }

    private static void advanceChaseStage(CompoundTag data, int stage, int delay) {
        data.putInt(CHASE_STAGE, stage);
        data.putInt(CHASE_STAGE_DELAY, delay);
    }

    /**
     * Plays five sounds at once, at most every other tick; the variable-range events at volume 10
     * carry much farther than sounds at normal volume.
     */
    private static void playBreakSounds(ServerLevel level, Warden warden, CompoundTag data) {
        if (data.getInt(BREAK_SOUND_COOLDOWN) > 0) {
            return;
        }

        playMaster(level, warden, "block.ancient_debris.break", 10.0F, 0.50F);
        playMaster(level, warden, "block.deepslate_tiles.break", 10.0F, 0.50F);
        playMaster(level, warden, "block.soul_sand.break", 10.0F, 0.50F);
        playMaster(level, warden, "block.suspicious_gravel.break", 10.0F, 0.50F);
        playMaster(level, warden, "entity.warden.roar", 0.50F, 0.50F);

        data.putInt(BREAK_SOUND_COOLDOWN, 2);
    }

    /**
     * Builds a vanilla sound by id on every call and plays it in the master category for all
     * nearby players.
     */
    private static void playMaster(ServerLevel level, Warden warden, String soundId, float volume, float pitch) {
        level.playSound(
                null,
                warden.getX(),
                warden.getY(),
                warden.getZ(),
                SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(soundId)),
                SoundSource.MASTER,
                volume,
                pitch
        );
    }

    /**
     * A null player in playSound means no listener is excluded.
     */
    private static void play(ServerLevel level, Warden warden, SoundEvent sound, float volume, float pitch) {
        level.playSound(
                null,
                warden.getX(),
                warden.getY(),
                warden.getZ(),
                sound,
                SoundSource.HOSTILE,
                volume,
                pitch
        );
    }

    /**
     * Counts a timer down by one and stops at zero; absent keys read as 0 and stay absent.
     */
    private static void decrement(CompoundTag data, String key) {
        int value = data.getInt(key);
        if (value > 0) {
            data.putInt(key, value - 1);
        }
    }
}
