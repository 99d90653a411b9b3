/*
 * Builds a per-index item lambda for a lazy list that draws one vehicle card: a round tinted badge
 * holding a bus icon, then the make and model above the side number. The list and both states
 * belong to the caller. A tap only stores the row's vehicle and raises the dialog flag, leaving
 * the dialog itself to whatever code reads those states.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.torrilix.packmate.v2.data.VehicleEntity

// Row content for the vehicle list; tapping a card asks for confirmation of that vehicle.
internal fun VehicleItemContent(
    items: List<VehicleEntity>,
    vehicleToConfirm: MutableState<VehicleEntity?>,
    showVehicleConfirmDialog: MutableState<Boolean>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val vehicle = items[index]
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = remember(vehicle) {
                    {
                        // The click lambda is remembered per vehicle, so it is rebuilt only when it
                        // changes and always writes the vehicle of this row.
                        vehicleToConfirm.value = vehicle
                        // Nothing in this file resets either value, so the code that reads them
                        // must clear them after the dialog closes.
                        showVehicleConfirmDialog.value = true
                    }
                }
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = white
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        // Every row shows the same icon, and only the two text lines depend on the vehicle.
        val materialIcon = Icons.Default.DirectionsBus
        // padding(0.dp, 12.dp) is horizontal then vertical, so the row gets 12 dp above and below
        // and no side inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A circle-shaped card with 16 dp padding on every side around a 24 dp icon gives a
            // round badge 16 + 24 + 16 = 56 dp across.
            Card(
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFFDCF2EF)
                ),
                shape = CircleShape
            ) {
                Box(
                    modifier = Modifier
                        .padding(16.dp, 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The content description is a fixed label, so screen readers announce the
                    // same word for every row whatever the vehicle.
                    Icon(
                        imageVector = materialIcon,
                        contentDescription = "Autobus",
                        modifier = Modifier
                            .size(24.dp),
                        tint = MainTeal
                    )
                }
            }
            // A fixed 16 dp gap separates the badge from the text column.
            Spacer(modifier = Modifier
                .width(16.dp))
            // The column is start-aligned, so both lines line up on their left edge whatever their
            // lengths.
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.Start
            ) {
                // Bold 18 sp title that puts the make_model field after a fixed label.
                Text(
                    text = "Autobus ${vehicle.make_model}",
                    color = TextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W700
                )
                // The second line prints registration_number after its own label in the smaller
                // secondary style.
                Text(
                    text = "Nr boczny: ${vehicle.registration_number}",
                    color = TextSecondary,
                    fontSize = 14.sp
                )
            }
        }
    }
}
