package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.FilterAltOff
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.NoCrash
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each entry is a top-level val, so every lambda is created once and the same instance is passed
 * on every recomposition. Inlining the lambda at the call site gives up that shared instance.
 */
val homeIcon482: @Composable () -> Unit = { Icon(Icons.Filled.Home, "Pulpit") }

val homeLabel483: @Composable () -> Unit = { Text("Pulpit") }

val logoutIcon494: @Composable () -> Unit = { Icon(Icons.Filled.Logout, "Wyloguj") }

val logoutLabel495: @Composable () -> Unit = { Text("Wyloguj") }

/**
 * A null description makes the icon decorative, so screen readers announce nothing for it.
 */
val appsIcon591: @Composable () -> Unit = { Icon(Icons.Filled.Apps, null, tint = slate400) }

val backIcon672: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * The type is RowScope.() -> Unit, so this only fits slots that call it inside a Row, such as
 * button content. The 8 dp spacer keeps the 20 dp icon off the label. Swapping the order moves the
 * icon to the trailing side.
 */
val abandonButtonContent689: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.NoCrash, null, modifier = Modifier.size(20.dp))
    Spacer(Modifier.width(8.dp))
    Text("PORZUĆ POJAZD", fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

val scanQrButtonContent717: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.QrCodeScanner, null, modifier = Modifier.size(20.dp))
    Spacer(Modifier.width(8.dp))
    Text("Skanuj Kod QR Pojazdu", fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/**
 * This repeats backIcon672 as a separate instance. Editing one back icon leaves the others
 * unchanged.
 */
val backIcon776: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val yesWorkingButtonText807: @Composable RowScope.() -> Unit = { Text("TAK, SPRAWNE") }

val notWorkingButtonText814: @Composable RowScope.() -> Unit = { Text("NIESPRAWNE") }

val mileageLabel820: @Composable () -> Unit = { Text("Przebieg (km) *") }

val confirmAndSaveButtonText939: @Composable RowScope.() -> Unit =
    { Text("Zatwierdź i Zapisz", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

val backIcon952: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val backIcon1015: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val backIcon1099: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val searchPlaceholder1109: @Composable () -> Unit = { Text("Szukaj...", color = slate400) }

val clearIcon1121: @Composable () -> Unit =
    { Icon(Icons.Filled.Clear, "Wyczyść", Modifier.size(20.dp), tint = slate400) }

val closeFilterIcon1133: @Composable () -> Unit =
    { Icon(Icons.Filled.FilterAltOff, "Zamknij filtrowanie", tint = slate900) }

val filterIcon1149: @Composable () -> Unit =
    { Icon(Icons.Filled.FilterAlt, "Filtruj", tint = slate900) }

/**
 * The text comes before the chevron, so the icon trails the label, unlike the leading icons in the
 * other button contents.
 */
val selectButtonContent1252: @Composable RowScope.() -> Unit = {
    Text("Wybierz", fontSize = 14.sp)
    Icon(Icons.Filled.ChevronRight, null, modifier = Modifier.size(16.dp))
}

val backIcon1274: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * The icon carries its own description, so a screen reader announces it in addition to the button
 * text.
 */
val signedButtonContent1336: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Create, "Podpis", modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Odebrałem", fontSize = 14.sp)
}

val contentsButtonContent1424: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Inventory2, null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(8.dp))
    Text("Zawartość", fontSize = 14.sp)
}

val backIcon1444: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val searchHintText1458: @Composable () -> Unit = { Text(text = "Wpisz szukaną frazę...") }

/**
 * The same opaque red (ARGB, alpha FF) appears in every delete icon and in the logout
 * confirmation. Changing the shade means updating each copy.
 */
val deleteIcon1579: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

val deleteIcon1637: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

val backIcon1656: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * The icon description matches the text beside it, so both are exposed to accessibility services.
 */
val cameraButtonContent1790: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoCamera, contentDescription = "Aparat")
    Spacer(Modifier.width(8.dp))
    Text("Aparat")
}

val galleryButtonContent1800: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoLibrary, contentDescription = "Galeria")
    Spacer(Modifier.width(8.dp))
    Text("Galeria")
}

val deleteIcon1872: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

val cameraButtonContent1907: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoCamera, contentDescription = "Aparat")
    Spacer(Modifier.width(8.dp))
    Text("Aparat")
}

val galleryButtonContent1917: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoLibrary, contentDescription = "Galeria")
    Spacer(Modifier.width(8.dp))
    Text("Galeria")
}

val deleteIcon1989: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

/**
 * The glyph is turned a quarter turn clockwise. Rotation only changes drawing, not layout, so the
 * 32 dp square keeps its measured size and position. The refresh and check icons below use the
 * same turn and must keep it so all three appear at the same orientation.
 */
val closeIcon2072: @Composable () -> Unit =
    { Icon(Icons.Filled.Close, "Anuluj", modifier = Modifier.size(32.dp).rotate(90f), tint = white) }

/**
 * Rotated like the close icon above. If this one's rotation changes, the others need the same
 * change or they will look misaligned.
 */
val refreshIcon2080: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Refresh,
        "Odśwież",
        modifier = Modifier.size(32.dp).rotate(90f),
        tint = white,
    )
}

/**
 * At 48 dp this is larger than its 32 dp neighbours. 0xFF22C55E is ARGB, and the leading FF makes
 * it fully opaque.
 */
val checkIcon2121: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Check,
        "Zatwierdź",
        modifier = Modifier.size(48.dp).rotate(90f),
        tint = Color(0xFF22C55E),
    )
}

/**
 * This uses Color.White directly rather than the white value the camera overlay icons use.
 */
val closeIcon2215: @Composable () -> Unit =
    { Icon(Icons.Filled.Close, "Zamknij", tint = Color.White) }

val confirmVehicleTitle2227: @Composable () -> Unit =
    { Text("Potwierdzenie Pojazdu", fontWeight = FontWeight.Bold) }

val scanCodeButtonText2259: @Composable RowScope.() -> Unit = { Text("Skanuj Kod") }

val dropVehicleTextButton2267: @Composable RowScope.() -> Unit =
    { Text("Porzuć pojazd", color = slate600) }

val dropVehicleTitle2277: @Composable () -> Unit = { Text("Porzuć pojazd", fontWeight = FontWeight.Bold) }

val dropVehicleQuestion2278: @Composable () -> Unit = { Text("Czy potwierdzasz porzucenie pojazdu?") }

val dropButtonText2292: @Composable RowScope.() -> Unit = { Text("Porzuć") }

val cancelTextButton2300: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val changeVehicleTitle2310: @Composable () -> Unit =
    { Text("Zmiana Pojazdu", color = Color(0xFFD97706), fontWeight = FontWeight.Bold) }

/**
 * This message is long, and Text wraps it over several lines in the dialog width.
 */
val changeVehicleMessage2311: @Composable () -> Unit =
    { Text("Wskazałeś inny pojazd niż aktualnie przypisany, aby przypisać nowy pojazd musisz przejść jego kontrolę. Czy potwierdzasz zmianę pojazdu?") }

val confirmButtonText2326: @Composable RowScope.() -> Unit = { Text("Potwierdź") }

val cancelTextButton2334: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val confirmVehicleTitle2343: @Composable () -> Unit =
    { Text("Potwierdzenie Pojazdu", fontWeight = FontWeight.Bold) }

val scanCodeButtonText2366: @Composable RowScope.() -> Unit = { Text("Skanuj Kod") }

val cancelTextButton2371: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val carIcon2381: @Composable () -> Unit =
    { Icon(Icons.Filled.DirectionsCar, null, modifier = Modifier.size(32.dp), tint = slate800) }

val noVehicleTitle2382: @Composable () -> Unit = { Text("Brak pojazdu", fontWeight = FontWeight.Bold) }

val noVehicleMessage2383: @Composable () -> Unit =
    { Text("Aby rozpocząć pracę w tym module, musisz najpierw przypisać pojazd do swojego konta.") }

val assignVehicleButtonText2393: @Composable RowScope.() -> Unit = { Text("Przypisz pojazd") }

val cancelTextButton2398: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val dropVehicleTitle2407: @Composable () -> Unit = { Text("Porzuć pojazd", fontWeight = FontWeight.Bold) }

val confirmButtonText2422: @Composable RowScope.() -> Unit = { Text("Potwierdzam") }

val cancelTextButton2427: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val syncIcon2436: @Composable () -> Unit =
    { Icon(Icons.Filled.Sync, null, modifier = Modifier.size(32.dp), tint = slate800) }

val syncTitle2437: @Composable () -> Unit = { Text("Synchronizacja", fontWeight = FontWeight.Bold) }

val syncMessage2438: @Composable () -> Unit =
    { Text("Czy chcesz zsynchronizować dane z serwerem? Zmiany lokalne zostaną wysłane, a nowe dane pobrane.") }

val syncButtonText2448: @Composable RowScope.() -> Unit = { Text("Synchronizuj") }

val cancelTextButton2453: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val logoutTitle2462: @Composable () -> Unit = { Text("Wylogowanie", fontWeight = FontWeight.Bold) }

val logoutMessage2463: @Composable () -> Unit =
    { Text("Czy na pewno chcesz opuścić swoje konto na tym urządzeniu?") }

/**
 * The red colour and bold weight set the confirming action apart from the grey Anuluj button next
 * to it.
 */
val confirmLogoutTextButton2472: @Composable RowScope.() -> Unit =
    { Text("Tak, wyloguj", color = Color(0xFFDC2626), fontWeight = FontWeight.Bold) }

val cancelTextButton2477: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }
