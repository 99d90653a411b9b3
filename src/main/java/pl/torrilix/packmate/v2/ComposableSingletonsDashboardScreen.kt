/*
 * Holds the fixed icons, labels, dialog titles, messages and button bodies that screens pass into
 * Compose slots: navigation items, back buttons, search and filter controls, photo and signature
 * actions, and vehicle, sync and logout dialogs. Each value is a composable lambda built once when
 * the file's class loads, so screens reuse the same instance rather than building a new lambda on
 * each recomposition. Plain `() -> Unit` values fill icon, label, title and text slots.
 * `RowScope.() -> Unit` values fill button content, whose children are laid out side by side in a
 * row.
 */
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
 * The "Pulpit" content description lets screen readers announce the navigation icon, and homeLabel
 * shows the same word as visible text.
 */
val homeIcon: @Composable () -> Unit = { Icon(Icons.Filled.Home, "Pulpit") }

val homeLabel: @Composable () -> Unit = { Text("Pulpit") }

val logoutIcon: @Composable () -> Unit = { Icon(Icons.Filled.Logout, "Wyloguj") }

val logoutLabel: @Composable () -> Unit = { Text("Wyloguj") }

/**
 * A null content description marks the icon as decorative, so accessibility services skip it; the
 * slate400 tint replaces the surrounding content color.
 */
val appsIcon: @Composable () -> Unit = { Icon(Icons.Filled.Apps, null, tint = slate400) }

/**
 * With no size modifier, the icon takes the Material3 default of 24 dp. An icon-only back button
 * has no other text, so "Wróć" is what screen readers announce.
 */
val vehiclesBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * The 20 dp icon, an 8 dp spacer and the bold 16 sp label sit side by side in the button's row.
 * The icon has no description because the label already names the action.
 */
val abandonButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.NoCrash, null, modifier = Modifier.size(20.dp))
    Spacer(Modifier.width(8.dp))
    Text("PORZUĆ POJAZD", fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/**
 * Uses the same 20 dp, 8 dp and 16 sp sizes as abandonButtonContent, but it is a separate value,
 * so resizing one leaves the other as it is.
 */
val scanQrButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.QrCodeScanner, null, modifier = Modifier.size(20.dp))
    Spacer(Modifier.width(8.dp))
    Text("Skanuj Kod QR Pojazdu", fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/**
 * This repeats vehiclesBackIcon as a separate instance. Editing one back icon leaves the others
 * unchanged.
 */
val inspectionBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * No color is passed, so the Text falls back to the content color that the enclosing button
 * provides.
 */
val yesWorkingButtonText: @Composable RowScope.() -> Unit = { Text("TAK, SPRAWNE") }

val notWorkingButtonText: @Composable RowScope.() -> Unit = { Text("NIESPRAWNE") }

/**
 * The asterisk is part of the literal label string, not something the field adds.
 */
val mileageLabel: @Composable () -> Unit = { Text("Przebieg (km) *") }

val confirmAndSaveButtonText: @Composable RowScope.() -> Unit =
    { Text("Zatwierdź i Zapisz", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

val routesBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val waybillsBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val waybillDetailsBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * The explicit slate400 color overrides the placeholder color that the text field would otherwise
 * apply.
 */
val searchPlaceholder: @Composable () -> Unit = { Text("Szukaj...", color = slate400) }

/**
 * The modifier shrinks the clear icon from the 24 dp default to 20 dp.
 */
val clearIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.Clear, "Wyczyść", Modifier.size(20.dp), tint = slate400) }

/**
 * Both filter icons share the slate900 tint and the default size, so either one fits the same slot
 * without changing its size.
 */
val closeFilterIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.FilterAltOff, "Zamknij filtrowanie", tint = slate900) }

val filterIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.FilterAlt, "Filtruj", tint = slate900) }

/**
 * The Text comes before the Icon here, so the chevron trails the label. There is no spacer, so the
 * 16 dp icon sits directly against the 14 sp text.
 */
val selectButtonContent: @Composable RowScope.() -> Unit = {
    Text("Wybierz", fontSize = 14.sp)
    Icon(Icons.Filled.ChevronRight, null, modifier = Modifier.size(16.dp))
}

val clientPointBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * Unlike the other button bodies here, the icon has a description ("Podpis"), so screen readers
 * read it in addition to the label.
 */
val signedButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Create, "Podpis", modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Odebrałem", fontSize = 14.sp)
}

val contentsButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Inventory2, null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(8.dp))
    Text("Zawartość", fontSize = 14.sp)
}

val returnsBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

val searchHintText: @Composable () -> Unit = { Text(text = "Wpisz szukaną frazę...") }

/**
 * returnClientDeleteIcon, deleteIcon1637, returnPhotoDeleteIcon and pointPhotoDeleteIcon each
 * repeat the icon and the Color(0xFFDC2626) literal. A color change has to be made in all four.
 */
val returnClientDeleteIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

val deleteIcon1637: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

val returnClientBackIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Wróć", tint = slate900) }

/**
 * The camera and gallery bodies for returns and for points are identical but separate values, so
 * each screen's buttons can be edited independently.
 */
val returnCameraButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoCamera, contentDescription = "Aparat")
    Spacer(Modifier.width(8.dp))
    Text("Aparat")
}

val returnGalleryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoLibrary, contentDescription = "Galeria")
    Spacer(Modifier.width(8.dp))
    Text("Galeria")
}

val returnPhotoDeleteIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

val pointCameraButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoCamera, contentDescription = "Aparat")
    Spacer(Modifier.width(8.dp))
    Text("Aparat")
}

val pointGalleryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoLibrary, contentDescription = "Galeria")
    Spacer(Modifier.width(8.dp))
    Text("Galeria")
}

val pointPhotoDeleteIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.DeleteOutline, "Usuń", tint = Color(0xFFDC2626)) }

/**
 * rotate turns only the drawn glyph, not the layout bounds, so the 32 dp box keeps the same
 * footprint. The refresh and check icons use the same 90 degree turn.
 */
val signatureCloseIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.Close, "Anuluj", modifier = Modifier.size(32.dp).rotate(90f), tint = white) }

val signatureRefreshIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Refresh,
        "Odśwież",
        modifier = Modifier.size(32.dp).rotate(90f),
        tint = white,
    )
}

/**
 * At 48 dp, the confirm check is larger than the 32 dp close and refresh icons beside it.
 */
val signatureCheckIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Check,
        "Zatwierdź",
        modifier = Modifier.size(48.dp).rotate(90f),
        tint = Color(0xFF22C55E),
    )
}

/**
 * Color.White is the Compose constant, while the signature icons use the white value.
 */
val photoCloseIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.Close, "Zamknij", tint = Color.White) }

/**
 * The text and weight match inspectionConfirmVehicleTitle, but the two are separate values.
 */
val hourlyConfirmVehicleTitle: @Composable () -> Unit =
    { Text("Potwierdzenie Pojazdu", fontWeight = FontWeight.Bold) }

val hourlyScanCodeButtonText: @Composable RowScope.() -> Unit = { Text("Skanuj Kod") }

/**
 * Passing slate600 overrides the content color that a text button would otherwise give its label.
 * The same applies to every cancel button below.
 */
val dropVehicleTextButton: @Composable RowScope.() -> Unit =
    { Text("Porzuć pojazd", color = slate600) }

val hourlyDropVehicleTitle: @Composable () -> Unit = { Text("Porzuć pojazd", fontWeight = FontWeight.Bold) }

val dropVehicleQuestion: @Composable () -> Unit = { Text("Czy potwierdzasz porzucenie pojazdu?") }

val dropButtonText: @Composable RowScope.() -> Unit = { Text("Porzuć") }

val hourlyDropCancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

/**
 * This is the only dialog title here with its own color, which sets it apart from the plain bold
 * titles.
 */
val changeVehicleTitle: @Composable () -> Unit =
    { Text("Zmiana Pojazdu", color = Color(0xFFD97706), fontWeight = FontWeight.Bold) }

/**
 * Text wraps by default, so this long message breaks across lines within whatever width the dialog
 * gives it.
 */
val changeVehicleMessage: @Composable () -> Unit =
    { Text("Wskazałeś inny pojazd niż aktualnie przypisany, aby przypisać nowy pojazd musisz przejść jego kontrolę. Czy potwierdzasz zmianę pojazdu?") }

val changeVehicleConfirmButtonText: @Composable RowScope.() -> Unit = { Text("Potwierdź") }

val changeVehicleCancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val inspectionConfirmVehicleTitle: @Composable () -> Unit =
    { Text("Potwierdzenie Pojazdu", fontWeight = FontWeight.Bold) }

val inspectionScanCodeButtonText: @Composable RowScope.() -> Unit = { Text("Skanuj Kod") }

val inspectionCancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

/**
 * carIcon and syncIcon are both 32 dp with the slate800 tint, larger than the 24 dp default, and
 * carry no description.
 */
val carIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.DirectionsCar, null, modifier = Modifier.size(32.dp), tint = slate800) }

val noVehicleTitle: @Composable () -> Unit = { Text("Brak pojazdu", fontWeight = FontWeight.Bold) }

val noVehicleMessage: @Composable () -> Unit =
    { Text("Aby rozpocząć pracę w tym module, musisz najpierw przypisać pojazd do swojego konta.") }

val assignVehicleButtonText: @Composable RowScope.() -> Unit = { Text("Przypisz pojazd") }

val noVehicleCancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

/**
 * The text matches hourlyDropVehicleTitle but is kept as a separate value.
 */
val abandonVehicleTitle: @Composable () -> Unit = { Text("Porzuć pojazd", fontWeight = FontWeight.Bold) }

val abandonConfirmButtonText: @Composable RowScope.() -> Unit = { Text("Potwierdzam") }

val abandonCancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val syncIcon: @Composable () -> Unit =
    { Icon(Icons.Filled.Sync, null, modifier = Modifier.size(32.dp), tint = slate800) }

val syncTitle: @Composable () -> Unit = { Text("Synchronizacja", fontWeight = FontWeight.Bold) }

val syncMessage: @Composable () -> Unit =
    { Text("Czy chcesz zsynchronizować dane z serwerem? Zmiany lokalne zostaną wysłane, a nowe dane pobrane.") }

val syncButtonText: @Composable RowScope.() -> Unit = { Text("Synchronizuj") }

val syncCancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }

val logoutTitle: @Composable () -> Unit = { Text("Wylogowanie", fontWeight = FontWeight.Bold) }

val logoutMessage: @Composable () -> Unit =
    { Text("Czy na pewno chcesz opuścić swoje konto na tym urządzeniu?") }

/**
 * This confirm label reuses the color literal of the delete icons and adds bold, unlike the
 * slate600 cancel labels.
 */
val confirmLogoutTextButton: @Composable RowScope.() -> Unit =
    { Text("Tak, wyloguj", color = Color(0xFFDC2626), fontWeight = FontWeight.Bold) }

val logoutCancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = slate600) }
