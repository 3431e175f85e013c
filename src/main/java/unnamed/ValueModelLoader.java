/*
 * Model loader whose fetcher returns the model itself as the data and ignores the requested width
 * and height. Nothing is held, so cleanup and cancel do nothing.
 */
package unnamed;

public class ValueModelLoader implements ModelLoader<ResourceData, ResourceData> {
    @Override
    public DataFetcher<ResourceData> buildLoadData(ResourceData model, int width, int height) {
        return new ValueFetcher(model);
    }

    public static class ValueFetcher implements DataFetcher<ResourceData>{

        public final ResourceData model;

        public ValueFetcher(ResourceData model) {
            this.model = model;
        }

        @Override
        public ResourceData loadData(Priority priority) {
            return model;
        }

        @Override
        public void cleanup() {

        }

        @Override
        public String getId() {
            // The id is the model's value as a string, so models with equal values share an id.
            return String.valueOf(model.getValue());
        }

        @Override
        public void cancel() {

        }
    }
}
