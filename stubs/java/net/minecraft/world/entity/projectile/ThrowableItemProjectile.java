// Stand-in for Minecraft: a thrown item that flies under gravity and hits the first block or entity on its path.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1D, shooter.getZ());
        setOwner(shooter);
    }

    protected abstract Item getDefaultItem();

    public void setItem(ItemStack stack) {
        item = stack.copyWithCount(1);
    }

    @Override
    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(getDefaultItem()) : item;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        HitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            end = hit.getLocation();
        }
        double closest = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(this, getBoundingBox().expandTowards(end.x - start.x, end.y - start.y, end.z - start.z).inflate(1.0D),
                candidate -> candidate.isPickable() && candidate != getOwner() && !candidate.isSpectator())) {
            var clipped = entity.getBoundingBox().inflate(0.3D).clip(start, end);
            if (clipped.isPresent() && start.distanceToSqr(clipped.get()) < closest) {
                closest = start.distanceToSqr(clipped.get());
                hit = new EntityHitResult(entity, clipped.get());
            }
        }
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (isRemoved()) {
                return;
            }
        }
        setPos(end.x, end.y, end.z);
        // Drag stays 0.99 in water, where Minecraft slows throwables by 0.8 instead.
        setDeltaMovement(getDeltaMovement().scale(0.99D).add(0.0D, -0.03D, 0.0D));
    }
}
