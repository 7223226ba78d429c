// Stand-in for Minecraft: a text component, literal or translated through the loaded language.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String key;
    private final Object[] args;
    private final boolean literal;

    private Component(String key, Object[] args, boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, false);
    }

    /**
     * The stand-in draws no text, so styles are not kept.
     */
    public Component withStyle(Style style) {
        return this;
    }

    /**
     * The formatting is dropped as well, where Minecraft applies it to the component.
     */
    public Component withStyle(ChatFormatting formatting) {
        return this;
    }

    public String getKey() {
        return key;
    }

    /**
     * Fills %s and %n$s from the arguments, as the game's translated text does.
     */
    public String getString() {
        if (literal) {
            return key;
        }
        Matcher matcher = ARGUMENT.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(out).toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
