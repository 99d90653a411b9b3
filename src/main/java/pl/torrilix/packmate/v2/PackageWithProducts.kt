package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.PackageItemEntity
import pl.torrilix.packmate.v2.data.WaybillPackageEntity

// A package with the items packed in it, as the package-content sheet lists them.
data class PackageWithProducts(
    val pkg: WaybillPackageEntity,
    val items: List<PackageItemEntity>
)
