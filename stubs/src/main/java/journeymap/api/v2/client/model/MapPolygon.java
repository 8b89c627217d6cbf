// Stand-in for JourneyMap's journeymap.api.v2.client.model.MapPolygon: the corner points of an area.
package journeymap.api.v2.client.model;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;

public class MapPolygon {
    private final List<BlockPos> points;

    public MapPolygon(BlockPos... points) {
        this.points = List.copyOf(Arrays.asList(points));
    }

    @Override
    public String toString() {
        return points.stream().map(p -> "(" + p.getX() + " " + p.getY() + " " + p.getZ() + ")")
                .collect(Collectors.joining(" "));
    }
}
