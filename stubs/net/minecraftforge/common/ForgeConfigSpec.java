// Stand-in for Forge's ForgeConfigSpec.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    public final List<ConfigValue<?>> values = new ArrayList<>();

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>();
            value.path.addAll(path);
            value.path.add(name);
            // This comment is never cleared, so it carries over to every later value; Forge's
            // builder resets it after each define.
            value.comment = comment;
            value.defaultValue = defaultValue;
            value.elementValidator = elementValidator;
            spec.values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> {
        public final List<String> path = new ArrayList<>();
        public String comment;
        private Object defaultValue;
        private Predicate<Object> elementValidator;
        private T value;

        /**
         * Gives null until set runs, unlike Forge, which throws IllegalStateException before the
         * config loads.
         */
        public T get() {
            return value;
        }

        /** Drops the elements the validator refuses; no list gets the default. */
        @SuppressWarnings("unchecked")
        public Object set(Object loaded) {
            Object taken = loaded instanceof List<?> list ? list.stream().filter(elementValidator).toList() : defaultValue;
            value = (T) taken;
            return taken;
        }
    }
}
