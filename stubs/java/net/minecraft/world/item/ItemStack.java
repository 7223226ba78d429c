// Stand-in for Minecraft: a count of an item with its data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) {
            Item.Properties properties = this.item.properties;
            components.put(DataComponents.MAX_STACK_SIZE, properties.maxStackSize);
            components.put(DataComponents.RARITY, properties.rarity);
            if (properties.maxDamage > 0) {
                components.put(DataComponents.MAX_DAMAGE, properties.maxDamage);
                components.put(DataComponents.DAMAGE, 0);
            }
            if (properties.attributes != null) {
                components.put(DataComponents.ATTRIBUTE_MODIFIERS, properties.attributes);
            }
        }
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.components.equals(second.components);
    }

    public Item getItem() {
        return item == null ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /**
     * Uses up items unless the user is a creative player.
     */
    public void consume(int amount, LivingEntity user) {
        if (!(user instanceof Player player) || !player.isCreative()) {
            shrink(amount);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).withLevel(enchantment, level));
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    public boolean hasFoil() {
        // The glint-override component is ignored here, unlike Minecraft, where it decides before
        // the item does.
        return getItem().isFoil(this);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity entity, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, entity, hand);
    }

    /**
     * The name line followed by what the item adds, as the tooltip shows them.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only the plain name and the item's own lines appear; Minecraft uses the custom name,
        // colours it by rarity and adds enchantments, attribute modifiers and, with the advanced
        // flag, durability and the item id.
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(getItem().getDescriptionId()));
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    @Override
    public String toString() {
        // Unlike Minecraft, which prints only count and item, custom data is appended.
        Object data = get(DataComponents.CUSTOM_DATA);
        return getCount() + " " + getItem() + (data == null ? "" : " " + data);
    }
}
