// Stand-in for NeoForge's dedicated server and FML (not served by any registry here): a launcher
// that does the host's part and no more. The game directory is the working directory. It loads the
// mod, starts a server with one operator logged in, prints to standard output what that operator is
// sent, and runs the commands read from standard input as that operator. `--client` runs it as an
// integrated server on the client side, where menu screens are registered and opened.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Main {
    /** At the end of input the server keeps running its tasks until none has come for this long. */
    private static final long SETTLE_MILLIS = 1500L;

    private Main() {}

    public static void main(String[] args) throws Exception {
        // The event bus logs through log4j-api; the host's logger is its simple one, on standard error.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Dist dist = Arrays.asList(args).contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Path gameDirectory = Path.of("").toAbsolutePath();
        FMLPaths.loadAbsolutePaths(gameDirectory);
        Bootstrap.bootStrap();

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Class<?>> modClasses = modClasses();
        for (Class<?> type : modClasses) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.value()));
        }
        for (Class<?> type : modClasses) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(dist)) continue;
            boolean modBusEvents = Arrays.stream(type.getMethods()).filter(method -> method.isAnnotationPresent(SubscribeEvent.class))
                    .map(Method::getParameterTypes).allMatch(parameters -> IModBusEvent.class.isAssignableFrom(parameters[0]));
            (modBusEvents ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        modBus.post(new RegisterEvent());
        Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();
        if (dist == Dist.CLIENT) modBus.post(new RegisterMenuScreensEvent(screens));

        MinecraftServer server = new MinecraftServer(gameDirectory.resolve("world"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Operator".getBytes(StandardCharsets.UTF_8)), "Operator");
        ServerPlayer operator = new ServerPlayer(server, profile, message -> System.out.println(plainText(message)));
        server.getPlayerList().op(profile);
        server.getPlayerList().getPlayers().add(operator);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(operator));
        screens.forEach((type, constructor) -> System.out.println("Menu " + BuiltInRegistries.MENU.getKey(type)
                + " opens as " + openScreen(type, constructor, operator.getInventory()).getClass().getSimpleName() + "."));
        System.out.println("Server started as " + dist + "; type commands, or stop.");

        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                input.lines().forEach(line -> lines.add(Optional.of(line)));
            } catch (Exception ignored) {
            }
            lines.add(Optional.empty());
        }, "console-reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            Optional<String> line = lines.poll(50L, TimeUnit.MILLISECONDS);
            server.runAllTasks();
            if (line == null || line.isPresent() && line.get().isBlank()) continue;
            if (line.isEmpty()) {
                settle(server);
                break;
            }
            if (line.get().strip().equals("stop")) break;
            server.getCommands().performPrefixedCommand(operator.createCommandSourceStack(), line.get().strip());
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        System.out.println("Server stopped.");
    }

    /** Every class beside this launcher, whether it runs from a folder or a jar. */
    private static List<Class<?>> modClasses() throws Exception {
        Path location = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path root = Files.isDirectory(location) ? location : FileSystems.newFileSystem(location).getPath("/");
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).sorted().toList();
            ClassLoader loader = Main.class.getClassLoader();
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) classes.add(Class.forName(name, false, loader));
            return classes;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object openScreen(MenuType<?> type, MenuScreens.ScreenConstructor constructor, Inventory inventory) {
        AbstractContainerMenu menu = type.create(1, inventory);
        return constructor.create(menu, inventory, Component.literal(String.valueOf(BuiltInRegistries.MENU.getKey(type))));
    }

    /** Runs queued tasks until none has come for a while, so that work already started can report. */
    private static void settle(MinecraftServer server) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < SETTLE_MILLIS) {
            if (server.pollTask()) quietSince = System.currentTimeMillis();
            else Thread.sleep(20L);
        }
    }

    /** The message's text, with the command behind each click button shown after its label. */
    private static String plainText(Component message) {
        StringBuilder text = new StringBuilder(((MutableComponent) message).text());
        if (message.getStyle().getClickEvent() != null) text.append(" (").append(message.getStyle().getClickEvent().getValue()).append(")");
        message.getSiblings().forEach(sibling -> text.append(plainText(sibling)));
        return text.toString();
    }
}
