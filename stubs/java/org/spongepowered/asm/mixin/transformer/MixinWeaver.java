// Stand-in for the Mixin runtime's transformer (not Mixin's code), a small weaver: each
// @Inject(at = @At("HEAD")) handler of the mixins listed in a mixin config is copied into its
// target class and called at the head of the target method, named through the config's refmap;
// the target method returns when the handler cancels.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MixinWeaver {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

    /** A handler, already moved to its target class, and the target method it is called in. */
    private record Handler(MethodNode method, String target, boolean cancellable) { }

    private static final Map<String, List<Handler>> BY_TARGET = new HashMap<>();
    private static final Set<String> CONFIGS = new HashSet<>();

    private MixinWeaver() {
    }

    /** Reads a mixin config (and its refmap) from the class path and registers its handlers. */
    public static synchronized void addConfig(String configName, ClassLoader loader) {
        if (!CONFIGS.add(configName)) return;
        JsonObject config = json(loader, configName);
        JsonObject refmap = config.has("refmap") ? json(loader, config.get("refmap").getAsString()).getAsJsonObject("mappings") : new JsonObject();
        for (String side : new String[]{"mixins", "client"}) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) {
                String mixin = (config.get("package").getAsString() + "." + name.getAsString()).replace('.', '/');
                addMixin(mixin, bytes(loader, mixin + ".class"), refmap.has(mixin) ? refmap.getAsJsonObject(mixin) : new JsonObject());
            }
        }
    }

    private static void addMixin(String mixin, byte[] bytes, JsonObject names) {
        ClassNode probe = new ClassNode();
        new ClassReader(bytes).accept(probe, ClassReader.SKIP_CODE);
        // Only the class literals in @Mixin's value are read; Mixin also takes target class names
        // from its targets attribute, which this stub ignores.
        for (Object t : (List<?>) value(annotation(probe.invisibleAnnotations, MIXIN), "value")) {
            String target = ((Type) t).getInternalName();
            ClassNode moved = new ClassNode();
            new ClassReader(bytes).accept(new ClassRemapper(moved, new SimpleRemapper(mixin, target)), ClassReader.EXPAND_FRAMES);
            for (MethodNode m : moved.methods) {
                AnnotationNode inject = annotation(m.invisibleAnnotations, INJECT);
                if (inject == null) continue;
                AnnotationNode at = (AnnotationNode) ((List<?>) value(inject, "at")).get(0);
                // Mixin also accepts other injection points, such as RETURN, TAIL and INVOKE,
                // which this stub rejects.
                if (!"HEAD".equals(value(at, "value"))) throw new IllegalStateException("Only @At(\"HEAD\") is woven: " + m.name);
                for (Object method : (List<?>) value(inject, "method")) {
                    String ref = names.has((String) method) ? names.get((String) method).getAsString() : (String) method;
                    BY_TARGET.computeIfAbsent(target, k -> new ArrayList<>())
                            .add(new Handler(m, ref, Boolean.TRUE.equals(value(inject, "cancellable"))));
                }
            }
        }
    }

    /** The class's bytes with the handlers that target it woven in. */
    public static synchronized byte[] weave(String className, byte[] bytes) {
        List<Handler> handlers = BY_TARGET.get(className.replace('.', '/'));
        if (handlers == null) return bytes;
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.EXPAND_FRAMES);
        for (Handler h : handlers) {
            // Only the @Inject handlers are copied into the target; Mixin also merges a mixin's
            // other fields and methods and links its @Shadow members, which this stub does not do.
            node.methods.add(h.method);
            for (MethodNode target : node.methods) {
                if ((target.name + target.desc).equals(h.target) || target.name.equals(h.target)) {
                    target.instructions.insert(callAtHead(node.name, target, h));
                }
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    /** new CallbackInfo; this.handler(args..., ci); if (ci.isCancelled()) return; */
    private static InsnList callAtHead(String owner, MethodNode target, Handler h) {
        InsnList code = new InsnList();
        int ci = target.maxLocals++;
        code.add(new TypeInsnNode(Opcodes.NEW, CALLBACK_INFO));
        code.add(new InsnNode(Opcodes.DUP));
        code.add(new LdcInsnNode(target.name));
        code.add(new InsnNode(h.cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
        code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CALLBACK_INFO, "<init>", "(Ljava/lang/String;Z)V", false));
        code.add(new VarInsnNode(Opcodes.ASTORE, ci));
        code.add(new VarInsnNode(Opcodes.ALOAD, 0));
        List<Object> locals = new ArrayList<>(List.of(owner));
        int slot = 1;
        for (Type arg : Type.getArgumentTypes(target.desc)) {
            code.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
            slot += arg.getSize();
            locals.add(frameType(arg));
        }
        code.add(new VarInsnNode(Opcodes.ALOAD, ci));
        code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, owner, h.method.name, h.method.desc, false));
        code.add(new VarInsnNode(Opcodes.ALOAD, ci));
        code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CALLBACK_INFO, "isCancelled", "()Z", false));
        LabelNode go = new LabelNode();
        code.add(new JumpInsnNode(Opcodes.IFEQ, go));
        code.add(new InsnNode(Opcodes.RETURN));
        code.add(go);
        code.add(new FrameNode(Opcodes.F_NEW, locals.size(), locals.toArray(), 0, new Object[0]));
        return code;
    }

    private static Object frameType(Type t) {
        return switch (t.getSort()) {
            case Type.BOOLEAN, Type.CHAR, Type.BYTE, Type.SHORT, Type.INT -> Opcodes.INTEGER;
            case Type.FLOAT -> Opcodes.FLOAT;
            case Type.LONG -> Opcodes.LONG;
            case Type.DOUBLE -> Opcodes.DOUBLE;
            default -> t.getSort() == Type.ARRAY ? t.getDescriptor() : t.getInternalName();
        };
    }

    private static AnnotationNode annotation(List<AnnotationNode> list, String desc) {
        if (list == null) return null;
        for (AnnotationNode a : list) {
            if (a.desc.equals(desc)) return a;
        }
        return null;
    }

    private static Object value(AnnotationNode a, String name) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            if (a.values.get(i).equals(name)) return a.values.get(i + 1);
        }
        return null;
    }

    private static JsonObject json(ClassLoader loader, String name) {
        return JsonParser.parseString(new String(bytes(loader, name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] bytes(ClassLoader loader, String name) {
        try (InputStream in = loader.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Not found on the class path: " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
